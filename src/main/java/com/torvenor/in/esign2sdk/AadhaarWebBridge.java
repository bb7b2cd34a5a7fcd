/*
 * Relays two events from page JavaScript in a WebView to one Java listener: whether Aadhaar is
 * available for a named field, and a request to redirect to a URL with a location. Each method
 * forwards its arguments unchanged, so setListener must run before the page calls in.
 */
package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class AadhaarWebBridge {

    public interface AadhaarWebListener {
        void onAadhaarAvailability(String available, String fieldName);
        void onRedirectRequested(String url, String location);
    }

    AadhaarWebListener listener;
    Context context;

    AadhaarWebBridge(Context context) {
        this.context = context;
    }

    public void setListener(AadhaarWebListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void aadhaarAvailability(String available, String fieldName) {
        listener.onAadhaarAvailability(available, fieldName);
    }

    @JavascriptInterface
    public void redirectToUrl(String url, String location) {
        listener.onRedirectRequested(url, location);
    }

}
