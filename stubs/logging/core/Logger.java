// Stand-in for the logging library's Logger: to Android's log under the tag "Logger".
package logging.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.d("Logger", message);
    }
}
