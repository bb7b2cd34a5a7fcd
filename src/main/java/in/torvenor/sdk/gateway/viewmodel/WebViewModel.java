/*
 * Builds the URL that opens the gateway login page in a WebView and supplies the WebViewClient and
 * WebChromeClient that host it. Each client callback keeps a small amount of state in this view
 * model, such as loading, progress and the pending geolocation prompt, and forwards the event to
 * an optional WebViewCallback that is looked up when the event fires. A screen binds to the
 * observable fields, registers its callback with setWebViewCallback and loads the string returned
 * by buildGatewayUrl. Media permission requests are granted only to origins whose scheme and host
 * match one of the three gateway base URLs.
 */
package in.torvenor.sdk.gateway.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.enums.TorvenorServiceMode;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.JSInterface;
import in.torvenor.sdk.gateway.model.OtherParams;
import in.torvenor.sdk.gateway.ui.WebViewCallback;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import in.torvenor.sdk.R;
import urls.GatewayUrls;

public class WebViewModel extends ViewModel {
    private final ObservableField<String> url;
    private final ObservableField<WebViewClient> webViewClient;
    private final ObservableField<WebChromeClient> webChromeClient;
    private final ObservableBoolean loading;
    private final ObservableField<String> loadingMessage;
    /**
     * JavaScript interfaces kept in an observable list; nothing here adds to it, so whoever binds
     * the WebView is expected to register its entries.
     */
    private final ObservableArrayList<JSInterface> jsInterfaces;
    /**
     * A string resource id rather than text, starting at R.string.cancel_message.
     */
    private int cancelMessage;
    private String geoLocationOrigin;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Not filled by onShowFileChooser below, which hands the callback straight to the
     * WebViewCallback; a caller stores it here with setFilePathCallback until the chosen files are
     * known.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Filled together with geoLocationOrigin when the page asks for location, so the answer can be
     * given later through getGeoLocationPermissionCallback.
     */
    private GeolocationPermissions.Callback geoLocationPermissionCallback;
    private ObservableBoolean internet;
    private boolean timedOut;
    private File downloadedFile;
    private ObservableInt progress;
    /**
     * Starts at 1; only read and written through getRetry and setRetry.
     */
    private int retry;
    private WebViewCallback webViewCallback;
    /**
     * Keyed by the negative error codes that the onReceivedError overloads forward, mapping each
     * to a heading and, in errorIconMap, to a drawable; filled once by createErrorMap.
     */
    private final HashMap<Integer, String> errorHeadingTextMap;
    private final HashMap<Integer, Integer> errorIconMap;
    /**
     * Built in the static block at the end of the class and exposed through factory() and
     * Companion.getFactory().
     */
    private static final ViewModelProvider.Factory Factory;
    public static final Companion Companion = new Companion();
    /**
     * The error maps are filled before the clients are set. Each client method reads
     * getWebViewCallback() when its event fires, so a callback set after construction still
     * receives later events, while events before that point reach no one.
     */
    public WebViewModel() {
        super();
        this.url = new ObservableField<>();
        this.webViewClient = new ObservableField<>();
        this.webChromeClient = new ObservableField<>();
        // Starts true so a spinner shows until onPageFinished sets it to false.
        this.loading = new ObservableBoolean(true);
        this.loadingMessage = new ObservableField<>("");
        this.jsInterfaces = new ObservableArrayList<>();
        this.cancelMessage = R.string.cancel_message;
        this.internet = new ObservableBoolean(true);
        this.retry = 1;
        this.progress = new ObservableInt(0);
        this.errorHeadingTextMap = new HashMap<>();
        this.errorIconMap = new HashMap<>();
        this.createErrorMap();
        this.webViewClient.set(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                WebViewCallback callback;
                // Assigning inside the condition reads the callback once, so the null check and
                // the call use the same reference even if setWebViewCallback runs in between.
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onPageStarted(view, pageUrl, favicon);
                }

            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Cleared on every finished page, including error pages, because nothing here
                // checks whether the load succeeded.
                WebViewModel.this.getLoading().set(false);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onPageFinished(pageUrl);
                }

            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse response) {
                super.onSafeBrowsingHit(view, request, threatType, response);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onSafeBrowsingHit(request, threatType, response);
                }

            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onRenderProcessGone(view, detail);
                }

                // Returning true tells the WebView the app dealt with the dead renderer, so the
                // app process is not killed; this holds even when no callback is set.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older overload is forwarded only below Android M. On M and later the base
                // class of the newer overload can call it, and the check keeps each error from
                // reaching the callback twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    WebViewCallback callback;
                    if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                        callback.onReceivedError(errorCode, description, failingUrl);
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WebViewCallback callback;
                    if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                        // A null request turns into the text "null" through String.valueOf, so the
                        // callback always gets a non-null URL string.
                        callback.onReceivedError(error.getErrorCode(), error.getDescription().toString(),
                                String.valueOf(request != null ? request.getUrl() : null));
                    }
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The default response is kept and returned unchanged; the callback may only
                // observe the request and cannot replace the response.
                WebResourceResponse response = super.shouldInterceptRequest(view, request);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.shouldInterceptRequest(request, response);
                }
                return response;
            }
        });
        this.webChromeClient.set(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onShowFileChooser(filePathCallback, fileChooserParams);
                }

                // With no screen to answer it, the WebView ends the request itself.
                return callback != null;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                try {
                    // The hit-test extra holds the link under the tap when there is one; an empty
                    // or missing extra sends a null Uri to the callback.
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    WebViewCallback callback;
                    if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                        callback.onCreateWindow(!TextUtils.isEmpty(hitTestResult.getExtra()) ? Uri.parse(hitTestResult.getExtra()) : null, resultMsg);
                    }
                } catch (Exception e) {
                    // the link target is optional; fall through to the default handling
                }

                // Any non-null resultMsg claims the new window for the app, so the callback is
                // expected to attach a WebView to it; the base class is consulted only when
                // resultMsg is null.
                return resultMsg != null || super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsPrompt(WebView view, String pageUrl, String message, String defaultValue, JsPromptResult result) {
                // The base result decides whether the prompt counts as handled; the callback is
                // only told that a prompt happened and gets none of its text.
                boolean handled = super.onJsPrompt(view, pageUrl, message, defaultValue, result);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onJsPrompt();
                }

                return handled;
            }

            @Override
            public boolean onJsAlert(WebView view, String pageUrl, String message, JsResult result) {
                boolean handled = super.onJsAlert(view, pageUrl, message, result);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onJsAlert();
                }

                return handled;
            }

            @Override
            public boolean onJsConfirm(WebView view, String pageUrl, String message, JsResult result) {
                // Unlike alert and prompt, the callback's answer is returned directly. With no
                // callback the result is false, which leaves the confirm dialog to the WebView's
                // own handling.
                WebViewCallback callback = WebViewModel.this.getWebViewCallback();
                Boolean confirmed;
                if (callback != null) {
                    confirmed = callback.onJsConfirm(view, pageUrl, message, result);
                } else {
                    confirmed = false;
                }

                return confirmed;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    // The callback runs before destroy so it can still detach or read the closing
                    // WebView.
                    callback.onCloseWindow();
                }

                if (window != null) {
                    window.destroy();
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("TAG", "onProgressChanged: " + newProgress);
                // Written through getProgress() on each event, so a progress object replaced by
                // setProgress receives the later values; WebView reports values from 0 to 100.
                WebViewModel.this.getProgress().set(newProgress);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (request != null) {
                    // Every requested resource is granted when the origin's scheme and host match
                    // a gateway base URL, and the whole request is denied otherwise; a null
                    // request is ignored and left unanswered.
                    if (WebViewModel.isGatewayOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback permissionCallback) {
                // Origin and callback are stored before the WebViewCallback is told, so the
                // callback can defer its answer and later reach both through the getters.
                WebViewModel.this.setGeoLocationOrigin(origin);
                WebViewModel.this.setGeoLocationPermissionCallback(permissionCallback);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onGeolocationPermissionsShowPrompt(origin, permissionCallback);
                }

            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
                WebViewCallback callback;
                if ((callback = WebViewModel.this.getWebViewCallback()) != null) {
                    callback.onRequestFocus(view);
                }

            }
        });
    }

    public final HashMap<Integer, String> getErrorHeadingTextMap() {
        return this.errorHeadingTextMap;
    }

    public final HashMap<Integer, Integer> getErrorIconMap() {
        return this.errorIconMap;
    }

    public final int getCancelMessage() {
        return this.cancelMessage;
    }

    public final void setCancelMessage(int cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public final ObservableField<String> getUrl() {
        return this.url;
    }

    public final ObservableField<WebViewClient> getWebViewClient() {
        return this.webViewClient;
    }

    public final ObservableField<WebChromeClient> getWebChromeClient() {
        return this.webChromeClient;
    }

    public final ObservableBoolean getLoading() {
        return this.loading;
    }

    public final ObservableField<String> getLoadingMessage() {
        return this.loadingMessage;
    }

    public final ObservableArrayList<JSInterface> getJsInterfaces() {
        return this.jsInterfaces;
    }

    public final ValueCallback<Uri[]> getFilePathCallback() {
        return this.filePathCallback;
    }

    public final void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public final String getGeoLocationOrigin() {
        return this.geoLocationOrigin;
    }

    public final void setGeoLocationOrigin(String geoLocationOrigin) {
        this.geoLocationOrigin = geoLocationOrigin;
    }

    public final GeolocationPermissions.Callback getGeoLocationPermissionCallback() {
        return this.geoLocationPermissionCallback;
    }

    public final void setGeoLocationPermissionCallback(GeolocationPermissions.Callback geoLocationPermissionCallback) {
        this.geoLocationPermissionCallback = geoLocationPermissionCallback;
    }

    public final WebChromeClient.FileChooserParams getFileChooserParams() {
        return this.fileChooserParams;
    }

    public final void setFileChooserParams(WebChromeClient.FileChooserParams fileChooserParams) {
        this.fileChooserParams = fileChooserParams;
    }

    public final WebViewCallback getWebViewCallback() {
        return this.webViewCallback;
    }

    public final void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public final ObservableBoolean getInternet() {
        return this.internet;
    }

    public final void setInternet(ObservableBoolean internet) {
        // Replaces the observable object itself, so anything holding the earlier instance keeps
        // watching that one.
        this.internet = internet;
    }

    public final int getRetry() {
        return this.retry;
    }

    public final void setRetry(int retry) {
        this.retry = retry;
    }

    public final boolean getTimedOut() {
        return this.timedOut;
    }

    public final void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public final File getDownloadedFile() {
        return this.downloadedFile;
    }

    public final void setDownloadedFile(File downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    public final ObservableInt getProgress() {
        return this.progress;
    }

    public final void setProgress(ObservableInt progress) {
        this.progress = progress;
    }

    /**
     * Needs a non-null config and environment: a null environment makes the switch throw a
     * NullPointerException, which the catch below rethrows unchanged.
     */
    public final String buildGatewayUrl(TorvenorViewModel torvenorViewModel, Context context) {
        try {
            TorvenorConfig config = torvenorViewModel.getConfig();
            TorvenorEnvironment environment = config.getEnvironment();
            String baseUrl;
            // SANDBOX and DEVELOPMENT pick their own bases and every other environment value falls
            // back to production.
            switch (environment) {
                case SANDBOX:
                    baseUrl = GatewayUrls.getSandboxUrl();
                    break;
                case DEVELOPMENT:
                    baseUrl = GatewayUrls.getDevelopmentUrl();
                    break;
                default:
                    baseUrl = GatewayUrls.getProductionUrl();
                    break;
            }

            // The text of a random double between 0 and 1, such as "0.4271...", becomes the
            // transaction id; it is stored on torvenorViewModel before it is placed in the path.
            String txnId = String.valueOf(Math.random());
            torvenorViewModel.setTxnId(txnId);
            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            // Documents "D1", transaction "0.42" and identifier "9999" give base +
            // "/#/gateway/login/D1/0.42/9999". The path follows a "#", so the query appended later
            // sits inside the URL fragment.
            urlBuilder.append("/#/gateway/login/" + torvenorViewModel.getDocumentId() + '/' + txnId + '/' + torvenorViewModel.getIdentifier());
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(config.getLogo())) {
                params.put("logo", config.getLogo());
            }

            if (!TextUtils.isEmpty(torvenorViewModel.getTokenId())) {
                params.put("token_id", torvenorViewModel.getTokenId());
            }

            // The three checks are independent: FP and IRIS both send method=biometric, IRIS adds
            // bioMode=iris, FACE sends method=face, and any other mode sends no method.
            if (config.getServiceMode() == TorvenorServiceMode.FP) {
                params.put("method", "biometric");
            }

            if (config.getServiceMode() == TorvenorServiceMode.FACE) {
                params.put("method", "face");
            }

            if (config.getServiceMode() == TorvenorServiceMode.IRIS) {
                params.put("method", "biometric");
                params.put("bioMode", "iris");
            }

            // Always added; a null version reaches the query as the text "null" through
            // String.valueOf in the encoding loop.
            params.put("android_sdk_version", torvenorViewModel.getAarVersion());
            OtherParams otherParams = config.getOtherParams();
            if ((otherParams != null ? otherParams.getWhitelabelType() : null) != null) {
                params.put("whitelabel_type", config.getOtherParams().getWhitelabelType());
            }

            if (config.getTheme() != null) {
                JSONObject colorObject = new JSONObject();
                // A colour resource id above zero wins over a hex string; with neither, the key is
                // left out of the theme JSON.
                if (config.getTheme().getPrimaryColor() > 0) {
                    colorObject.put("PRIMARY_COLOR", this.getHexColor(context, config.getTheme().getPrimaryColor()));
                } else if (!TextUtils.isEmpty(config.getTheme().getPrimaryColorHex())) {
                    colorObject.put("PRIMARY_COLOR", config.getTheme().getPrimaryColorHex());
                }

                if (config.getTheme().getSecondaryColor() > 0) {
                    colorObject.put("SECONDARY_COLOR", this.getHexColor(context, config.getTheme().getSecondaryColor()));
                } else if (!TextUtils.isEmpty(config.getTheme().getSecondaryColorHex())) {
                    colorObject.put("SECONDARY_COLOR", config.getTheme().getSecondaryColorHex());
                }

                if (!TextUtils.isEmpty(config.getTheme().getFontFamily())) {
                    colorObject.put("FONT_FAMILY", config.getTheme().getFontFamily());
                }

                if (!TextUtils.isEmpty(config.getTheme().getFontUrl())) {
                    colorObject.put("FONT_URL", config.getTheme().getFontUrl());
                }

                if (!TextUtils.isEmpty(config.getTheme().getFontFormat())) {
                    colorObject.put("FONT_FORMAT", config.getTheme().getFontFormat());
                }

                // encoded with the other values when the query is built
                params.put("theme", colorObject.toString());
            }

            if (torvenorViewModel.getAdditionalData() != null) {
                if (torvenorViewModel.getAdditionalData().size() > 0) {
                    // Entries are added last, so a key equal to a built-in one, for example
                    // "dg_method" after its prefix is dropped, replaces the value set above.
                    for (Map.Entry<String, String> entry : torvenorViewModel.getAdditionalData().entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // keys may carry a "dg_" prefix that is dropped in the query
                        if (key.startsWith("dg_")) {
                            // Drops exactly the three characters "dg_", so "dg_name" becomes
                            // "name"; a key without the prefix is kept whole.
                            key = key.substring(3);
                        }
                        params.put(key, value);
                    }
                }
            }

            boolean first = true;
            // HashMap order is not insertion order, so parameters can come out in any order. The
            // first one gets "?" and the rest "&".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.append(first ? "?" : "&");
                // Only values are URL-encoded and keys go in as written. A theme such as
                // {"FONT_FAMILY":"x"} is sent as %7B%22FONT_FAMILY%22%3A%22x%22%7D, and spaces in
                // values become "+".
                urlBuilder.append(entry.getKey());
                urlBuilder.append("=");
                urlBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8.toString()));
                first = false;
            }

            return urlBuilder.toString();
        } catch (Throwable thrown) {
            // Any failure, including the checked JSONException from the theme object, leaves this
            // method as thrown, without a wrapper and without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Resolves a colour resource and keeps only its RGB part, so the colour 0xFF1E88E5 becomes
     * "#1e88e5" in lowercase; a resource that cannot be resolved returns the fixed default
     * instead.
     */
    private final Object getHexColor(Context context, int colorRes) {
        Object color = "#3F51B5";

        try {
            // The 0xFFFFFF mask drops the alpha byte, so the result always has six digits no
            // matter the transparency.
            color = String.format("#%06x", ContextCompat.getColor(context, colorRes) & 0xFFFFFF);
        } catch (Exception e) {
            // unresolvable colour resource: keep the default colour
        }

        return color;
    }

    /**
     * The two maps share the same keys, so a code that has a heading also has an icon. Code -16 is
     * added to both only on Android O and later, and on older versions a lookup for it returns
     * null.
     */
    private final void createErrorMap() {
        this.errorHeadingTextMap.put(-1, "Generic error");
        this.errorHeadingTextMap.put(-2, "Server or proxy hostname lookup failed");
        this.errorHeadingTextMap.put(-3, "Unsupported authentication scheme (not basic or digest)");
        this.errorHeadingTextMap.put(-4, "User authentication failed on server");
        this.errorHeadingTextMap.put(-5, "User authentication failed on proxy");
        this.errorHeadingTextMap.put(-6, "Failed to connect to the server");
        this.errorHeadingTextMap.put(-7, "Failed to read or write to the server");
        this.errorHeadingTextMap.put(-8, "Connection timed out");
        this.errorHeadingTextMap.put(-9, "Too many redirects");
        this.errorHeadingTextMap.put(-10, "Unsupported URI scheme");
        this.errorHeadingTextMap.put(-11, "Failed to perform SSL handshake");
        this.errorHeadingTextMap.put(-12, "Malformed URL");
        this.errorHeadingTextMap.put(-13, "Generic file error");
        this.errorHeadingTextMap.put(-14, "File not found");
        this.errorHeadingTextMap.put(-15, "Too many requests during this load");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.errorHeadingTextMap.put(-16, "Resource load was canceled by Safe Browsing");
        }

        this.errorIconMap.put(-1, R.drawable.ic_error_generic);
        this.errorIconMap.put(-2, R.drawable.ic_error_connection);
        this.errorIconMap.put(-3, R.drawable.ic_error_auth);
        this.errorIconMap.put(-4, R.drawable.ic_error_auth);
        this.errorIconMap.put(-5, R.drawable.ic_error_auth);
        this.errorIconMap.put(-6, R.drawable.ic_error_connection);
        this.errorIconMap.put(-7, R.drawable.ic_error_request);
        this.errorIconMap.put(-8, R.drawable.ic_error_timeout);
        this.errorIconMap.put(-9, R.drawable.ic_error_request);
        this.errorIconMap.put(-10, R.drawable.ic_error_connection);
        this.errorIconMap.put(-11, R.drawable.ic_error_ssl);
        this.errorIconMap.put(-12, R.drawable.ic_error_ssl);
        this.errorIconMap.put(-13, R.drawable.ic_error_generic);
        this.errorIconMap.put(-14, R.drawable.ic_error_generic);
        this.errorIconMap.put(-15, R.drawable.ic_error_request);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.errorIconMap.put(-16, R.drawable.ic_error_safe_browsing);
        }

    }

    /**
     * A match needs the same scheme and host as one of the three base URLs, ignoring letter case;
     * port and path are not compared. A null origin, host or scheme, or an empty base, never
     * matches.
     */
    private static boolean isGatewayOrigin(Uri origin) {
        if (origin == null || origin.getHost() == null || origin.getScheme() == null) {
            return false;
        }
        String[] bases = {GatewayUrls.getSandboxUrl(), GatewayUrls.getDevelopmentUrl(), GatewayUrls.getProductionUrl()};
        for (String base : bases) {
            if (TextUtils.isEmpty(base)) {
                continue;
            }
            Uri baseUri = Uri.parse(base);
            // A base whose parsed host is null yields false here, because equalsIgnoreCase returns
            // false for a null argument.
            if (origin.getHost().equalsIgnoreCase(baseUri.getHost())
                    && origin.getScheme().equalsIgnoreCase(baseUri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    // rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable leaves unchanged; the declared
        // RuntimeException return lets callers write "throw rethrow(e)" so the compiler sees the
        // branch end.
        throw (T) thrown;
    }

    static {
        // The extras-taking create ignores the requested class and always builds a new
        // WebViewModel, so the cast only holds when the provider asks for this class.
        Factory = new ViewModelProvider.Factory() {
            @Override
            public ViewModel create(Class modelClass) {
                // The one-argument create goes to the interface's default implementation and does
                // not build a WebViewModel itself.
                return ViewModelProvider.Factory.super.create(modelClass);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                return (T) new WebViewModel();
            }
        };
    }

    /** The factory under the name Kotlin callers use. */
    public static ViewModelProvider.Factory factory() {
        return Factory;
    }

    /**
     * Holds no state; getFactory returns the same static factory as factory(), so both ways of
     * reaching it give one shared instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final ViewModelProvider.Factory getFactory() {
            return WebViewModel.Factory;
        }
    }
}
