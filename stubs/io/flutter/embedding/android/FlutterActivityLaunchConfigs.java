// Stand-in for the Flutter embedding's launch configurations: only the background mode enum.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
