// Stand-in for AndroidX lifecycle-process's ProcessLifecycleOwner (an AAR, not usable here). The
// library starts it from a manifest provider, which Robolectric does not create: here get() starts
// it from the running Application. Its lifecycle is STARTED/RESUMED while any activity is, and goes
// back to CREATED when the last one stops; observers get the events through lifecycle-common's
// Lifecycling (in LifecycleRegistry), so @OnLifecycleEvent methods work.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;

    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private int started;
    private int resumed;

    public static synchronized ProcessLifecycleOwner get() {
        if (instance == null) {
            instance = new ProcessLifecycleOwner();
            instance.attach(currentApplication());
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running Application", e);
        }
    }

    private void attach(Application application) {
        registry.setCurrentState(Lifecycle.State.CREATED);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) registry.setCurrentState(Lifecycle.State.STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (resumed++ == 0) registry.setCurrentState(Lifecycle.State.RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The state moves down at once, while the library waits 700 ms after the last
                // activity pauses or stops, so a configuration change sends no pause or stop.
                if (--resumed == 0) registry.setCurrentState(Lifecycle.State.STARTED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) registry.setCurrentState(Lifecycle.State.CREATED);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
