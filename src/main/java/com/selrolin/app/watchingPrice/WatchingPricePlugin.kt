/*
 * Connects the Dart channel "watching_price_plugin" to the native floating price window.
 * onMethodCall matches each call by method name, fills in defaults for missing arguments and hands
 * the work to the FloatingManager singleton, which gets the application context on engine attach.
 * The plugin holds the current Activity weakly through the ActivityAware callbacks so it can open
 * the system overlay-permission screen, while the permission check itself uses the application
 * context.
 */
package com.selrolin.app.watchingPrice

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference

import com.selrolin.app.watchingPrice.util.Logger
import com.selrolin.app.watchingPrice.service.FloatingManager

class WatchingPricePlugin : FlutterPlugin, MethodChannel.MethodCallHandler,
    ActivityAware {
    private var channel: MethodChannel? = null

    /**
     * A weak reference, so the plugin does not keep a finished Activity in memory.
     */
    private var activityRef: WeakReference<Activity>? = null

    private var application: Application? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {

        channel =
            MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "watching_price_plugin")

        // The cast throws ClassCastException if the binding's context is not an Application.
        application = flutterPluginBinding.applicationContext as Application

        // FloatingManager gets the context before any channel call can reach it.
        FloatingManager.instance.setContext(flutterPluginBinding.applicationContext)

        channel!!.setMethodCallHandler(this)
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "startFloatingWindow" -> {
                val windowSize = call.argument<Int>("windowSize") ?: 1
                val symbolList = call.argument<List<String>>("symbolList")
                // Falls back to defaultHosts only here; updateHost keeps the current hosts
                // instead.
                val hostList = call.argument<List<String>>("hostList") ?: defaultHosts
                Logger.log("WatchingPricePlugin", "startFloatingWindow windowSize $windowSize symbolList ${symbolList?.size}")
                // A missing symbolList is sent as an empty list, not null.
                FloatingManager.instance.submitWatch(windowSize, symbolList ?: emptyList(), hostList)
                result.success(null)
            }

            "stopFloatingWindow" -> {
                FloatingManager.instance.stopWatching()
                result.success(null)
            }

            "updateFloatingSymbol" -> {
                val symbolList = call.argument<List<String>>("symbolList")
                FloatingManager.instance.updateSymbols(symbolList ?: emptyList())
                result.success(null)
            }

            "updateHost" -> {
                val hosts = call.argument<List<String>>("hostList")
                // A missing or empty list replies success without touching the current hosts.
                if (hosts.isNullOrEmpty()) return result.success(null)
                FloatingManager.instance.updateHosts(hosts)
                result.success(null)
            }

            "updateFloatingWindowSize" -> {
                val windowSize = call.argument<Int>("windowSize") ?: 1
                FloatingManager.instance.setWindowSize(windowSize)
                result.success(null)
            }

            "hasFloatingWindowPermission" -> {
                // Before engine attach there is no context, so the answer is false.
                val app = application ?: run {
                    result.success(false)
                    return
                }
                result.success(canDrawOverlays(app))
            }

            "requestFloatingWindowPermission" -> {
                // The reply comes at once, before the user acts, so Dart has to ask
                // hasFloatingWindowPermission again later.
                openOverlayPermissionSettings()
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel!!.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityRef = WeakReference(binding.activity)
    }

    override fun onDetachedFromActivity() {
        activityRef = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityRef = WeakReference(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activityRef = null
    }

    /**
     * 检查悬浮窗权限是否已经开启。
     */
    private fun canDrawOverlays(context: Context): Boolean {
        // Before API 23 the overlay permission is granted at install, so no runtime check exists.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }

    /**
     * 打开系统引导页
     */
    private fun openOverlayPermissionSettings() {
        // With no attached Activity the request is dropped silently.
        val activity = activityRef?.get() ?: return

        activity.startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.application.packageName}")
            )
        )
    }


    companion object {
        private val defaultHosts: List<String> = listOf("ws.quotes.example")
    }
}
