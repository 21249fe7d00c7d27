// Stand-in for the Flutter embedding's FlutterFragmentActivity. onCreate builds the Flutter fragment
// through createFlutterFragment(); attached, it creates the engine, calls configureFlutterEngine and
// attaches the plugins. Activity results go to the engine's plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

/**
 * The real class is a FragmentActivity that adds the fragment through its fragment manager; here a
 * plain Activity shows an empty FrameLayout and calls attach itself.
 */
public class FlutterFragmentActivity extends Activity {
    private FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        flutterFragment = createFlutterFragment();
        flutterFragment.attach(this);
    }

    /** Background mode: always opaque here. */
    public BackgroundMode getBackgroundMode() {
        return BackgroundMode.opaque;
    }

    /** Render mode: surface for an opaque background, texture otherwise. */
    public RenderMode getRenderMode() {
        return getBackgroundMode() == BackgroundMode.opaque ? RenderMode.surface : RenderMode.texture;
    }

    public FlutterFragment createFlutterFragment() {
        return new FlutterFragment.NewEngineFragmentBuilder(FlutterFragment.class)
                .cachedEngineId(getCachedEngineId())
                .destroyEngineWithFragment(shouldDestroyEngineWithHost())
                .cachedEngineGroupId(getCachedEngineGroupId())
                .flutterShellArgs(FlutterShellArgs.fromIntent(getIntent()))
                .initialRoute(getInitialRoute())
                .renderMode(getRenderMode())
                .transparencyMode(getBackgroundMode() == BackgroundMode.opaque ? TransparencyMode.opaque : TransparencyMode.transparent)
                .shouldAttachEngineToActivity(shouldAttachEngineToActivity())
                .build();
    }

    /** The place to register plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Engines are not cached here: no cached engine id. */
    public String getCachedEngineId() {
        return null;
    }

    public boolean shouldDestroyEngineWithHost() {
        return true;
    }

    public String getCachedEngineGroupId() {
        return null;
    }

    public String getInitialRoute() {
        // Always "/" here; the real activity first reads a route from the launch intent.
        return "/";
    }

    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterFragment == null ? null : flutterFragment.getFlutterEngine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            engine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterFragment != null) {
            flutterFragment.detach();
        }
        super.onDestroy();
    }
}
