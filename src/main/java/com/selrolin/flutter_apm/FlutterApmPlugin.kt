/*
 * Answers the "com.selrolin.flutter_apm" channel with the OS release, startup times from
 * AppStartupTracker, the session id, and a device report. The report is built on a new background
 * thread from HookDetector results merged with DeviceInfo.richDeviceInfo. It is then posted to the
 * main looper because channel replies go out on the main thread. The application context saved on
 * engine attach is what hook detection reads.
 */
package com.selrolin.flutter_apm

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.selrolin.flutter_apm.device.DeviceInfo
import com.selrolin.flutter_apm.security.HookDetector
import com.selrolin.flutter_apm.session.Session
import com.selrolin.flutter_apm.startup.AppStartupTracker
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterApmPlugin */
class FlutterApmPlugin : FlutterPlugin, MethodCallHandler {
  private lateinit var channel: MethodChannel
  private var context: Context? = null

  /**
   * Each request starts its own thread, so concurrent calls run in parallel.
   */
  private fun collectDeviceInfoAsync(result: Result) {
    Thread { collectDeviceInfo(this, result) }.start()
  }

  private fun collectDeviceInfo(plugin: FlutterApmPlugin, result: Result) {
    // Both detector results go through toString, so Dart receives strings rather than booleans.
    val hookDetector = HookDetector.instance
    val hookInfo = mapOf<String, Any>(
      "frida" to hookDetector.detectFrida(plugin.context!!).toString(),
      "xposed" to hookDetector.detectXposed(plugin.context!!).toString(),
    )
    val deviceInfo = DeviceInfo.richDeviceInfo
    // Map plus keeps the right-hand value on a key clash, so a "frida" or "xposed" key in
    // richDeviceInfo would replace the detector result.
    val deviceInfoJson = hookInfo + deviceInfo
    Handler(Looper.getMainLooper()).post { replyDeviceInfo(result, deviceInfoJson) }
  }

  private fun replyDeviceInfo(
    result: Result,
    deviceInfoJson: Map<String, Any>,
  ) {
    result.success(deviceInfoJson)
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.selrolin.flutter_apm")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success(Build.VERSION.RELEASE)
      }

      "getDeviceInfo" -> {
        collectDeviceInfoAsync(result)
      }

      "getStartupInfo" -> {
        result.success(AppStartupTracker.instance.getStartupTimes())
      }

      "getSessionInfo" -> {
        // A null session id is sent as an empty string, so Dart always receives a String.
        result.success(Session.sessionId ?: "")
      }

      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
