// Stand-in for the Flutter engine's shell arguments (FlutterShellArgs), under the name the app
// calls: no engine runs here, so a(intent) carries no flags.
package io.flutter.embedding.engine;

import android.content.Intent;

public class e {
    public static e a(Intent intent) {
        return new e();
    }
}
