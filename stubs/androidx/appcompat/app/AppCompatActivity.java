// Minimal stand-in for AndroidX's androidx.appcompat.app.AppCompatActivity, on the platform's
// Activity and action bar: getSupportActionBar() and N() (onSupportNavigateUp), called when Up is
// selected in the action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public boolean N() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return N();
    }
}
