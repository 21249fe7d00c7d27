// Stand-in for the Flutter engine's shell arguments: no engine runs here, so fromIntent carries no
// flags.
package io.flutter.embedding.engine;

import android.content.Intent;

public class FlutterShellArgs {
    public static FlutterShellArgs fromIntent(Intent intent) {
        return new FlutterShellArgs();
    }
}
