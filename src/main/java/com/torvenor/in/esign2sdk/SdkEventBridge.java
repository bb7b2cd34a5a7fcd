/*
 * Passes an eSign event raised by page JavaScript to one Java listener, with its transaction id,
 * document id, message, object data, sign mode and seed document id in the same order.
 * sendEsignEvent forwards without checks, so the listener must be set first.
 */
package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class SdkEventBridge {

    public interface EventListener {
        void onEsignEvent(String txnId, String documentId, String message, String objectData, String signMode, String seedDocumentId);
    }

    EventListener listener;
    Context context;

    SdkEventBridge(Context context) {
        this.context = context;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void sendEsignEvent(String txnId, String documentId, String message, String objectData, String signMode, String seedDocumentId) {
        listener.onEsignEvent(txnId, documentId, message, objectData, signMode, seedDocumentId);
    }
}
