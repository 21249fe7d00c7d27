// Stand-in for the Flutter embedding's transparency mode enum, under the name the app calls.
package io.flutter.embedding.android;

public enum q {
    opaque,
    transparent
}
