// Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger), which no registry
// here serves. Instead of encoded messages it keeps each channel's MethodCallHandler, and
// invokeMethod is the host's (the Dart side's) way to call a channel and read the reply.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Sends a method call to the channel's handler; the reply reaches result. With no handler on
     * that channel the reply is notImplemented, as Flutter reports a missing plugin.
     */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
