// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall: a method name and its
// arguments (null, a Map or a plain value), as Dart sent them.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument; null when the arguments are null, throws when they are not a Map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        // The real class also reads arguments given as a JSONObject; here only a Map is read.
        if (arguments instanceof Map) return (T) ((Map<?, ?>) arguments).get(key);
        throw new ClassCastException("arguments are not a Map: " + arguments);
    }

    public boolean hasArgument(String key) {
        if (arguments == null) return false;
        if (arguments instanceof Map) return ((Map<?, ?>) arguments).containsKey(key);
        throw new ClassCastException("arguments are not a Map: " + arguments);
    }

    @Override
    public String toString() {
        return method + " " + arguments;
    }
}
