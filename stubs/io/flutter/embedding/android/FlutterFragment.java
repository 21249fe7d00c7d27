// Stand-in for the Flutter embedding's FlutterFragment. It shows no Flutter UI: attached to its
// host activity it creates the engine, lets the host configure it (configureFlutterEngine registers
// the plugins) and attaches the plugins to the activity.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

/**
 * The real FlutterFragment is an androidx Fragment with its own view and lifecycle; this one is a
 * plain object that the host activity drives through attach and detach.
 */
public class FlutterFragment {
    boolean destroyEngineWithFragment = true;
    boolean shouldAttachEngineToActivity = true;
    private FlutterEngine engine;

    /** Engines are not cached by this stand-in: each fragment gets a new one. */
    void attach(FlutterFragmentActivity host) {
        engine = new FlutterEngine(host);
        host.configureFlutterEngine(engine);
        if (shouldAttachEngineToActivity) {
            engine.attachToActivity(host);
        }
    }

    void detach() {
        if (engine == null) return;
        if (shouldAttachEngineToActivity) {
            engine.detachFromActivity();
        }
        if (destroyEngineWithFragment) {
            engine.destroy();
        }
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    /**
     * Builds a fragment of the given subclass. Only destroying the engine and attaching it to the
     * activity are kept: there are no cached engines, routes, shell flags or rendering here.
     */
    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> subclass;
        private boolean destroyEngineWithFragment = true;
        private boolean shouldAttachEngineToActivity = true;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> subclass) {
            this.subclass = subclass;
        }

        public NewEngineFragmentBuilder cachedEngineId(String cachedEngineId) {
            return this;
        }

        public NewEngineFragmentBuilder destroyEngineWithFragment(boolean destroyEngineWithFragment) {
            this.destroyEngineWithFragment = destroyEngineWithFragment;
            return this;
        }

        public NewEngineFragmentBuilder cachedEngineGroupId(String cachedEngineGroupId) {
            return this;
        }

        public NewEngineFragmentBuilder flutterShellArgs(FlutterShellArgs shellArgs) {
            return this;
        }

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode renderMode) {
            return this;
        }

        public NewEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            return this;
        }

        public NewEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        public FlutterFragment build() {
            try {
                // The real builder hands its settings to the fragment in its argument Bundle; here
                // they go straight into the fields.
                FlutterFragment fragment = subclass.getDeclaredConstructor().newInstance();
                fragment.destroyEngineWithFragment = destroyEngineWithFragment;
                fragment.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
                return fragment;
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not create " + subclass.getName(), ex);
            }
        }
    }
}
