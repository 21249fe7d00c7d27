/*
 * Exposes the shared SoundPlayer over the com.selrolin.sound method channel through init, play and
 * release calls, and uses the activity received on attach as the context for loading the sound.
 */
package com.selrolin.sound

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SoundPlugin : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.selrolin.sound")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Every known call answers success(null) right away, so a play reply does not wait for loading
     * or playback. Unknown names return notImplemented early, so success is never sent as a second
     * reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "init" -> SoundPlayer.instance.loadSound(context)
            "play" -> SoundPlayer.instance.play(context)
            "release" -> SoundPlayer.instance.release()
            else -> return result.notImplemented()
        }
        result.success(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        context = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {
    }
}
