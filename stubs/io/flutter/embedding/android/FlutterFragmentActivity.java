// Stand-in for the Flutter embedding's FlutterFragmentActivity, under the name the app calls (and
// its obfuscated member names). onCreate builds the Flutter fragment through J(), which creates the
// engine, calls f(engine) and attaches the plugins; activity results go to the engine's plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class i_2 extends Activity {
    private h_2 flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        flutterFragment = J();
        flutterFragment.attach(this);
    }

    /** Background mode: always opaque here. */
    public e M() {
        return e.opaque;
    }

    /** Render mode: surface for an opaque background, texture otherwise. */
    public RenderMode F() {
        return M() == e.opaque ? RenderMode.surface : RenderMode.texture;
    }

    public h_2 J() {
        return new h_2.c(h_2.class)
                .d(m())
                .g(v())
                .a(A())
                .e(io.flutter.embedding.engine.e.a(getIntent()))
                .f(o())
                .h(F())
                .k(M() == e.opaque ? q.opaque : q.transparent)
                .i(w())
                .b();
    }

    /** configureFlutterEngine: the place to register plugins. */
    public void f(FlutterEngine flutterEngine) {
    }

    /** Engines are not cached here: no cached engine id. */
    public String m() {
        return null;
    }

    public boolean v() {
        return true;
    }

    public String A() {
        return null;
    }

    /** Initial route. */
    public String o() {
        return "/";
    }

    public boolean w() {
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
