// Stand-in for the Flutter engine's shell arguments (FlutterShellArgs), under the name the app
// calls: a(intent) reads the flags the launch intent switches on.
package io.flutter.embedding.engine;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static final String[] FLAGS = {"trace-startup", "start-paused", "enable-dart-profiling"};

    public final List<String> args;

    private e(List<String> args) {
        this.args = args;
    }

    public static e a(Intent intent) {
        List<String> args = new ArrayList<>();
        for (String flag : FLAGS) {
            if (intent.getBooleanExtra(flag, false)) {
                args.add("--" + flag);
            }
        }
        return new e(args);
    }
}
