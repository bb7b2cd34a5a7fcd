package torvenor.payments;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One UPI app offered for a mandate. Gson reads the page's available_upi_apps items
 * ({"package_name", "app_name", "enabled"}) into it; the icon is transient, so neither Gson nor
 * the Serializable fragment arguments carry it.
 */
public class UpiApp implements Serializable {

    @SerializedName(value = "package_name", alternate = {"packageName"})
    private String packageName;
    @SerializedName(value = "app_name", alternate = {"appName"})
    private String appName;
    private transient Drawable appIcon;
    @SerializedName("enabled")
    private Boolean enabled;

    public UpiApp withPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public UpiApp withAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public UpiApp withAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    public UpiApp withEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
