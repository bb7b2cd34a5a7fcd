package in.torvenor.sdk.gateway.binding;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

import in.torvenor.sdk.gateway.model.JSInterface;

import java.util.Collection;

/**
 * Helpers that set up a WebView for the gateway page and attach its clients and JavaScript
 * bridges.
 */
public final class WebviewBindingKt {
    public static final void loadUrl(WebView webView, String str, Collection<JSInterface> collection) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        // Resets the view before each load: no remote debugging, no saved form data or history,
        // and the disk cache is cleared too.
        WebView.setWebContentsDebuggingEnabled(false);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        // 2 is View.LAYER_TYPE_HARDWARE and 130 below is View.FOCUS_DOWN.
        webView.setLayerType(2, null);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.requestFocus(130);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 1 is WebSettings.MIXED_CONTENT_NEVER_ALLOW: the secure page loads no plain-HTTP parts.
        settings.setMixedContentMode(1);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(webView.getContext().getFilesDir().getPath());
        // The interfaces are registered before the load, so the loaded page sees them. A null or
        // empty URL loads nothing, but the interfaces are still registered.
        if (collection != null) {
            for (JSInterface jsInterface : collection) {
                webView.addJavascriptInterface(jsInterface.getInterfaceObject(), jsInterface.getName());
            }
        }
        if ((str == null || str.length() == 0) ? false : true) {
            Log.d("TAG", "loadUrlBinding 47: " + str);
            webView.loadUrl(str);
        }
    }

    public static final void setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(webChromeClient, "client");
        webView.setWebChromeClient(webChromeClient);
    }

    public static final void setWebViewClient(WebView webView, WebViewClient webViewClient) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(webViewClient, "client");
        webView.setWebViewClient(webViewClient);
    }
}
