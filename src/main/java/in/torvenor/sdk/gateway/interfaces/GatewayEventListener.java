/*
 * Bridges page JavaScript to Java: an instance is registered on a WebView, and each page call to
 * sendEvent hands the raw event string to the callback given at construction.
 */
package in.torvenor.sdk.gateway.interfaces;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

public final class GatewayEventListener {
    private final EventCallback eventListener;

    public interface EventCallback {
        void onGatewayEvent(String str);
    }

    public GatewayEventListener(EventCallback eventCallback) {
        Intrinsics.checkNotNullParameter(eventCallback, "eventListener");
        this.eventListener = eventCallback;
    }

    public final EventCallback getEventListener() {
        return this.eventListener;
    }

    /**
     * WebView runs bridge methods on a background thread, not the main thread, so the callback
     * must switch threads before touching views.
     */
    @JavascriptInterface
    public final void sendEvent(String gatewayEvent) {
        Intrinsics.checkNotNullParameter(gatewayEvent, "gatewayEventSting");
        this.eventListener.onGatewayEvent(gatewayEvent);
    }
}
