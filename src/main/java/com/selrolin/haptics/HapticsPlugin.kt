/*
 * Wires the haptics handler into the Flutter plugin lifecycle. Attaching to the engine builds the
 * handler around the system vibrator and registers it with HapticApi. The activity callbacks then
 * hand it the window's decor view, or null on detach.
 */
package com.selrolin.haptics

import android.content.Context
import android.os.Vibrator
import com.selrolin.haptics.api.HapticApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class HapticsPlugin : FlutterPlugin, ActivityAware {

    private var handler: HapticFeedbackHandler? = null

    /**
     * The safe call is needed because the handler is only assigned in onAttachedToEngine; the
     * decor view is the window's root view and receives the performHapticFeedback calls.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler?.setView(binding.activity.window.decorView)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        handler?.setView(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        handler?.setView(binding.activity.window.decorView)
    }

    override fun onDetachedFromActivity() {
        handler?.setView(null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val vibrator =
            binding.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        handler = HapticFeedbackHandler(
            VibratorWrapper(vibrator)
        )
        HapticApi.setUp(binding.binaryMessenger, handler)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handler from the messenger, while the handler field itself
        // is kept.
        HapticApi.setUp(binding.binaryMessenger, null)
    }
}
