/*
 * Serves the "adachat" method channel between Dart and Android. Dart first stores widget settings
 * with adaWebHostInit and user fields with submitAdaForm; both are kept in plugin fields. Later
 * calls open AdaChatActivity over the attached activity, passing those fields as extras,
 * optionally with a reset or clear action. The activity is tracked through the ActivityAware
 * callbacks and is null between a detach and a reattach, so calls that launch the chat answer
 * false in that window.
 */
package com.example.adachat

import android.app.Activity
import android.content.Intent
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import support.ada.embed.widget.AdaEmbedView

class AdaChatPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /**
   * Stays null until adaWebHostInit is called with a handle; each later call that has a handle
   * replaces it.
   */
  private var widgetSettings: AdaEmbedView.Settings? = null
  /**
   * Stays null until submitAdaForm is called with arguments; each such call replaces the whole
   * map.
   */
  private var metaFields: HashMap<String, String>? = null
  private var activity: Activity? = null

  /**
   * Set in onAttachedToEngine, so onDetachedFromEngine must not run before it.
   */
  private lateinit var methodChannel : MethodChannel

  override fun onAttachedToEngine(
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
  ) {
    methodChannel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "adachat")
    methodChannel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result)  {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "adaWebHostInit") {
      val handle = call.argument<String>("handle")
      val webViewTimeout = call.argument<Double>("webViewTimeout")
      // toInt truncates the Dart double, so 7.9 becomes 7 and the builder gets 7000; a missing
      // value gives 20000.
      val timeout = webViewTimeout?.toInt() ?: 20
      val language = call.argument<String>("language")
      // Without a handle, the earlier settings are kept, yet Dart is still told true.
      if (handle != null) {
        widgetSettings = AdaEmbedView.Settings.Builder(handle)
                .webViewTimeout(timeout * 1000)
                .language(language ?: "en")
                .build()
      }
      result.success(true)
    } else if (call.method == "submitAdaForm") {
      if (call.arguments != null) {
        val firstName = call.argument<String>("firstName")
        val lastName = call.argument<String>("lastName")
        val email = call.argument<String>("email")
        val uid = call.argument<String>("UID")

        // All four keys are always present; a missing argument becomes an empty string, e.g. no
        // "email" gives "email" to "".
        metaFields = hashMapOf(
                "firstName" to (firstName ?: ""),
                "lastName" to (lastName ?: ""),
                "email" to (email ?: ""),
                "UID" to (uid ?: "")
        )
      }
      result.success(true)
    } else if (call.method == "openModalSupport") {
      // The chat opens over the attached activity; without one Dart gets false.
      val activity = activity ?: return result.success(false)
      val intent = Intent(activity, AdaChatActivity::class.java)
      // A null widgetSettings is still passed along, and AdaChatActivity then skips initialize.
      intent.putExtra("key_settings", widgetSettings)
      intent.putExtra("key_meta", metaFields)
      activity.startActivity(intent)
      result.success(true)
    } else if (call.method == "resetChat") {
      // The language is read before the activity check, but it is only used if an activity is
      // attached.
      val language = call.argument<String>("language")
      val activity = activity ?: return result.success(false)
      val intent = Intent(activity, AdaChatActivity::class.java)
      intent.putExtra("key_settings", widgetSettings)
      intent.putExtra("key_meta", metaFields)
      intent.putExtra("key_lang", language ?: "en")
      // AdaChatActivity acts on this only in onNewIntent. A freshly created instance ignores it.
      intent.putExtra("key_action", "action_reset")
      activity.startActivity(intent)
      result.success(true)
    } else if (call.method == "deleteHistory") {
      val activity = activity ?: return result.success(false)
      val intent = Intent(activity, AdaChatActivity::class.java)
      intent.putExtra("key_settings", widgetSettings)
      intent.putExtra("key_meta", metaFields)
      intent.putExtra("key_action", "action_clear")
      activity.startActivity(intent)
      result.success(true)
    } else {
      // Any other method name is reported to Dart as not implemented.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(
    binding: FlutterPlugin.FlutterPluginBinding
  ) {
    methodChannel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding ) {
    activity = binding.activity
  }

  /**
   * A configuration change clears the activity until onReattachedToActivityForConfigChanges
   * supplies the new one.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding ) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }
  
}
