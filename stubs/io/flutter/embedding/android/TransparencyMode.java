// Stand-in for the Flutter embedding's transparency mode enum.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
