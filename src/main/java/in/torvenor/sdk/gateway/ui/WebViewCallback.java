/*
 * Interface through which WebView events reach one listener: page start and finish, load errors,
 * JavaScript dialogs, opening and closing windows, file choosers and downloads, geolocation and
 * Safe Browsing prompts, renderer loss, focus requests and intercepted requests.
 */
package in.torvenor.sdk.gateway.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;

public interface WebViewCallback {
    void onCloseWindow();

    /**
     * With the standard WebChromeClient contract, the new WebView is handed back by placing it in
     * a WebView.WebViewTransport from resultMsg.obj and sending resultMsg.
     */
    void onCreateWindow(Uri url, Message resultMsg);

    void onFileDownload(File file, String mimeType);

    /**
     * The page gets no answer until callback.invoke(origin, allow, retain) is called.
     */
    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onJsAlert();

    boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult);

    void onJsPrompt();

    void onPageFinished(String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onReceivedError(int errorCode, String description, String failingUrl);

    /**
     * The passed WebView can no longer be used after its renderer is gone and has to be removed
     * and destroyed.
     */
    void onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail);

    void onRequestFocus(WebView webView);

    /**
     * response must get one of proceed, backToSafety or showInterstitial to settle the load.
     */
    void onSafeBrowsingHit(WebResourceRequest request, int threatType, SafeBrowsingResponse response);

    /**
     * filePathCallback must get exactly one call, with null on cancel, or the WebView offers no
     * further file choosers.
     */
    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void shouldInterceptRequest(WebResourceRequest request, WebResourceResponse response);
}
