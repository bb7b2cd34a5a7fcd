/*
 * Describes one installed UPI handler with mutable fields, alongside the fixed list of known
 * package names. Equality and hashing use only packageName, so entries that differ only in label
 * or version collapse into one in a set.
 */
package upi;

import java.util.Objects;

/** An app that handles a UPI link, as the workflow page lists it; equal by package name. */
public class UpiAppInfo {

    /** Known UPI apps, each asked directly for pay and mandate links. */
    public static final String[] upiPackages = {
            "com.google.android.apps.nbu.paisa.user",
            "com.phonepe.app",
            "net.one97.paytm",
            "in.org.npci.upiapp",
            "in.amazon.mShop.android.shopping",
            "com.dreamplug.androidapp",
            "com.mobikwik_new"
    };

    private String packageName;
    private String label;
    private String version;
    /**
     * Boxed, so it stays null when unset; UpiAppPackages.join passes it to JSONObject.put, which
     * drops a key whose value is null.
     */
    private Long versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public boolean equals(Object other) {
        // Two entries whose package names are both null are equal, and instanceof also accepts
        // subclasses.
        return other instanceof UpiAppInfo && Objects.equals(packageName, ((UpiAppInfo) other).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }
}
