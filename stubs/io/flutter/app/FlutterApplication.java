// Stand-in for the Flutter embedding's FlutterApplication, under the name the app calls. The
// engine's native loader it would start is not rebuilt.
package j.b.c;

import android.app.Application;

public class a extends Application {
}
