// Stand-in for Flutter's embedding (io.flutter.plugin.common.MethodCall), which no registry here
// serves: a method name and its arguments (a map of named arguments, or null).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there are no arguments or no such name. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (!(arguments instanceof Map)) {
            throw new ClassCastException("arguments are not a map");
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
