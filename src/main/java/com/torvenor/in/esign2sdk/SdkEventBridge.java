package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Exposed to WebView JavaScript. Page events are passed unchanged to the listener.
 */
public class SdkEventBridge {

    public interface EventListener {
        void onEsignEvent(String eventId, String documentId, String customerIdentifier, String templateId, String authMode, String data);
    }

    EventListener listener;
    Context context;

    SdkEventBridge(Context context) {
        this.context = context;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must be called before the page calls this. The call arrives off the main thread.
     */
    @JavascriptInterface
    public void sendEsignEvent(String eventId, String documentId, String customerIdentifier, String templateId, String authMode, String data) {
        listener.onEsignEvent(eventId, documentId, customerIdentifier, templateId, authMode, data);
    }
}
