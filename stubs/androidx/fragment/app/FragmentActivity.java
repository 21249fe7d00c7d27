// Stand-in for AndroidX fragment's FragmentActivity on the platform Activity: a LifecycleOwner
// whose lifecycle follows the activity's callbacks and drives its supportFragmentManager; Back
// pops the fragment back stack first.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public class FragmentActivity extends Activity implements SavedStateRegistryOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final FragmentManager fragmentManager = new FragmentManager(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are never restored from savedInstanceState, unlike the library, so after
        // recreation only newly added ones exist.
        moveTo(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        moveTo(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveTo(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        moveTo(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        moveTo(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        moveTo(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (!fragmentManager.popBackStackImmediate()) super.onBackPressed();
    }

    private void moveTo(Lifecycle.State state) {
        if (state.isAtLeast(lifecycle.getCurrentState())) {
            lifecycle.setCurrentState(state);
            fragmentManager.dispatch(state);
        } else {
            fragmentManager.dispatch(state);
            lifecycle.setCurrentState(state);
        }
    }
}
