// Stand-in for the Flutter embedding's background mode enum, under the name the app calls.
package io.flutter.embedding.android;

public enum e {
    opaque,
    transparent
}
