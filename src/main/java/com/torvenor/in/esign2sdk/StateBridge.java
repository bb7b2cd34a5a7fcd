/*
 * Forwards a state string from page JavaScript, sent through sendCurrentState, to the listener
 * given to setListener, which must be set before the page calls in.
 */
package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class StateBridge {

    public interface StateListener {
        void onStateChanged(String state);
    }

    StateListener listener;
    Context context;

    public StateBridge(Context context) {
        this.context = context;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void sendCurrentState(String state) {
        listener.onStateChanged(state);
    }

}
