package startup;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Run when the workflow screen is created. The gateway keeps its login session in cookies, so
 * cookies are switched on for the WebView. CookieManager.getInstance() throws when the device has
 * no usable WebView; the caller swallows that, as WebviewFragment reports a missing WebView itself.
 */
public final class SdkStartup {
    private SdkStartup() {
    }

    public static void initialize(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
