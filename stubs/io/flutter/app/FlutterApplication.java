// Stand-in for the Flutter embedding's FlutterApplication. The engine's native loader it would
// start is not rebuilt.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
