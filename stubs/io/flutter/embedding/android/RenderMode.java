// Stand-in for the Flutter embedding's render mode enum.
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture
}
