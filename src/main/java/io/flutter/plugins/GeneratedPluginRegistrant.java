/*
 * Adds the app's Flutter plugins to one engine through add, in the fixed order listed in
 * registerWith. Each add is wrapped on its own, so an exception from the engine for one plugin is
 * logged with that plugin's class name. Registration then continues with the next plugin, and no
 * such failure reaches the caller.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Registers every Flutter plugin of the app with the engine. A plugin that fails to register is
 * logged and skipped, so the others still register.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * Each plugin is constructed before add is entered, so an exception thrown by a constructor is
     * not caught there and ends registerWith.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        add(flutterEngine, new com.bb.bybit_cts.BybitCtsPlugin());
        add(flutterEngine, new com.braze.brazeplugin.b());
        add(flutterEngine, new com.example.adachat.AdaChatPlugin());
        add(flutterEngine, new com.selrolin.app.plugin.kyc.KycPlugin());
        add(flutterEngine, new com.selrolin.app.plugin.log.LogPlugin());
        add(flutterEngine, new com.selrolin.app.plugin.native_bridge.NativeBridgePlugin());
        add(flutterEngine, new com.selrolin.app.plugin.track.TrackPlugin());
        add(flutterEngine, new com.selrolin.app.watchingPrice.WatchingPricePlugin());
        add(flutterEngine, new com.selrolin.bybit_share.BybitSharePlugin());
        add(flutterEngine, new com.selrolin.flutter_apm.FlutterApmPlugin());
        add(flutterEngine, new com.selrolin.haptics.HapticsPlugin());
        add(flutterEngine, new com.selrolin.sound.SoundPlugin());
        add(flutterEngine, new com.selrolin.webview.WebViewPlugin());
    }

    private static void add(FlutterEngine flutterEngine, FlutterPlugin plugin) {
        try {
            flutterEngine.getPlugins().add(plugin);
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin " + plugin.getClass().getName(), e);
        }
    }
}
