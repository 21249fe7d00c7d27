// Stand-in for the SDK's logger (a Timber-like facade): a debug, b warning, c error, f info, all to
// Android's log under the tag "SNS".
package p.a;

import android.util.Log;

public final class a {
    private static final String TAG = "SNS";

    private a() {
    }

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String message) {
        Log.w(TAG, message);
    }

    public static void c(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void f(String message) {
        Log.i(TAG, message);
    }
}
