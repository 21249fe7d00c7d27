// Stand-in for AndroidX appcompat's AppCompatActivity, on the FragmentActivity stand-in and the
// platform's action bar: getSupportActionBar() and onSupportNavigateUp(), called when Up is
// selected in the action bar.
package androidx.appcompat.app;

import android.app.ActionBar;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    /**
     * Platform ActionBar type here; appcompat's method returns androidx.appcompat.app.ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
