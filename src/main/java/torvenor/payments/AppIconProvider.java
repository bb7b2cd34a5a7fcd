package torvenor.payments;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppIconProvider {
    private AppIconProvider() {
    }

    /** The installed app's launcher icon; throws NameNotFoundException when it is not installed. */
    public static Drawable getAppIcon(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationIcon(packageName);
    }
}
