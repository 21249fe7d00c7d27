/*
 * Answers calls on the "kyc" method channel: getPlatformVersion returns "Android " followed by the
 * OS release, and every other method gets notImplemented. The channel and its handler are set up
 * on attach and the handler is cleared on detach.
 */
package com.selrolin.app.plugin.kyc

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** KycPlugin */
class KycPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, "kyc")
    channel.setMethodCallHandler(this)
  }

  /**
   * Depends on onAttachedToEngine having run first, because reading the lateinit channel before it
   * is assigned throws.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      // Any method other than getPlatformVersion is answered with result.notImplemented().
      result.notImplemented()
    }
  }
}
