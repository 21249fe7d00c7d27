// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor, the engine's
// BinaryMessenger. No Dart runs here: the example and the tests play the Dart side through
// invokeFromDart (a call Dart makes on a channel) and see what native code sends to Dart in
// sentToDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartExecutor implements BinaryMessenger {
    /** One call that native code sent to Dart. */
    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @Override
        public String toString() {
            return channel + " " + call;
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    public final List<Sent> sentToDart = new CopyOnWriteArrayList<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result callback) {
        sentToDart.add(new Sent(channel, message));
        // Every send here is answered at once with success and null; the real messenger answers
        // later with Dart's reply.
        if (callback != null) {
            callback.success(null);
        }
    }

    /** Dart calls method on channel; a channel with no handler answers notImplemented. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMessage(new MethodCall(method, arguments), result);
    }
}
