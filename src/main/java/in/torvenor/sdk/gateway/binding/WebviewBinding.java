/*
 * Prepares a WebView for a hosted page and then loads it. It wipes stored form data, history and
 * cache, then turns on JavaScript, DOM storage, pop-up windows and geolocation. Next it registers
 * each given bridge object under its name, and only after that loads the URL. The two setters only
 * attach the chrome and view clients; a null client makes the Kotlin null check throw before
 * anything is attached.
 */
package in.torvenor.sdk.gateway.binding;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

import in.torvenor.sdk.gateway.model.JSInterface;

import java.util.Collection;

public final class WebviewBinding {
    public static final void loadUrl(WebView webView, String url, Collection<JSInterface> jsInterfaces) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        // This switch is static, so it turns off remote debugging for every WebView in the
        // process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        webView.clearFormData();
        webView.clearHistory();
        // Passing true also removes cached files on disk, not only the in-memory cache.
        webView.clearCache(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The secure page loads no plain-HTTP parts.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        // Geolocation permission data is kept under the app's private files directory.
        settings.setGeolocationDatabasePath(webView.getContext().getFilesDir().getPath());
        // The interfaces are registered before the load, so the loaded page sees them. A null or
        // empty URL loads nothing, but the interfaces are still registered.
        if (jsInterfaces != null) {
            for (JSInterface jsInterface : jsInterfaces) {
                // Each object becomes a global in the page's JavaScript under getName(). Only its
                // methods marked @JavascriptInterface, such as GatewayEventListener.sendEvent, can
                // be called from the page.
                webView.addJavascriptInterface(jsInterface.getInterfaceObject(), jsInterface.getName());
            }
        }
        if (url != null && url.length() != 0) {
            Log.d("TAG", "loadUrlBinding: " + url);
            webView.loadUrl(url);
        }
    }

    public static final void setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        // The label only names the argument in the exception message; a null client throws before
        // the WebView is touched.
        Intrinsics.checkNotNullParameter(webChromeClient, "client");
        webView.setWebChromeClient(webChromeClient);
    }

    public static final void setWebViewClient(WebView webView, WebViewClient webViewClient) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(webViewClient, "client");
        webView.setWebViewClient(webViewClient);
    }
}
