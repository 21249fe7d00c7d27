// Stand-in for the Flutter embedding's FlutterFragment, under the name the app calls. It shows no
// Flutter UI: attached to its host activity it creates the engine, lets the host configure it
// (f(engine) registers the plugins) and attaches the plugins to the activity.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public class h_2 {
    boolean destroyEngineWithFragment = true;
    boolean shouldAttachEngineToActivity = true;
    private FlutterEngine engine;

    /** Engines are not cached by this stand-in: each fragment gets a new one. */
    void attach(i_2 host) {
        engine = new FlutterEngine(host);
        host.f(engine);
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
    public static class c {
        private final Class<? extends h_2> subclass;
        private boolean destroyEngineWithFragment = true;
        private boolean shouldAttachEngineToActivity = true;

        public c(Class<? extends h_2> subclass) {
            this.subclass = subclass;
        }

        public c d(String cachedEngineId) {
            return this;
        }

        public c g(boolean destroyEngineWithFragment) {
            this.destroyEngineWithFragment = destroyEngineWithFragment;
            return this;
        }

        public c a(String cachedEngineGroupId) {
            return this;
        }

        public c e(io.flutter.embedding.engine.e shellArgs) {
            return this;
        }

        public c f(String initialRoute) {
            return this;
        }

        public c h(RenderMode renderMode) {
            return this;
        }

        public c k(q transparencyMode) {
            return this;
        }

        public c i(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        public h_2 b() {
            try {
                h_2 fragment = subclass.getDeclaredConstructor().newInstance();
                fragment.destroyEngineWithFragment = destroyEngineWithFragment;
                fragment.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
                return fragment;
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not create " + subclass.getName(), ex);
            }
        }
    }
}
