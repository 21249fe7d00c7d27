/*
 * Routes the webview method channel to the shared CookieHandler. clearCookie and setCookie go to
 * its matching methods, which send the reply themselves from the cookie manager's callbacks, and
 * any other name gets notImplemented.
 */
package com.selrolin.webview

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WebViewPlugin : MethodChannel.MethodCallHandler, FlutterPlugin {

    private lateinit var channel: MethodChannel

    /**
     * The channel name must match the one used on the Dart side.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "webview")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "clearCookie" -> CookieHandler.instance.clearCookies(call, result)
            "setCookie" -> CookieHandler.instance.setCookie(call, result)
            else -> result.notImplemented()
        }
    }
}
