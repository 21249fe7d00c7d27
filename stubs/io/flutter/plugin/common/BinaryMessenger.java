// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger. The engine is not
// rebuilt, so messages travel as MethodCall objects rather than encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Receives a message sent from Dart to the channel, and answers it through reply. */
    interface BinaryMessageHandler {
        void onMessage(MethodCall message, MethodChannel.Result reply);
    }

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends a message to Dart; callback, when not null, gets Dart's answer. */
    void send(String channel, MethodCall message, MethodChannel.Result callback);
}
