/*
 * Hosts the Flutter UI and links it to native events. A jump URL from the launch intent, or from
 * later intents, is stored in NativeBridgePlugin.startJumpUrl; later intents also push it to
 * Flutter right away. The VPN state is sampled at creation and compared again whenever the window
 * gains focus, and Flutter is notified when it differs. The screenshot detector follows the
 * activity's create and destroy. A Braze content-card subscriber is registered while the activity
 * is resumed, and the Flutter fragment is built through MainFlutterActivity's engine builder.
 */
package com.selmebex.app

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.appboy.events.IEventSubscriber
import com.braze.Braze
import com.braze.brazeplugin.b
import com.braze.events.ContentCardsUpdatedEvent
import com.selrolin.app.MainFlutterActivity
import com.selrolin.app.plugin.native_bridge.NativeBridgePlugin
import com.selrolin.app.plugin.native_bridge.ScreenshotDetector
import io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterFragmentActivity() {
  /**
   * This is the last VPN state seen. onCreate sets it and onWindowFocusChanged compares against
   * it.
   */
  private var vpnConnected = false

  /**
   * Returns true as soon as any network reports TRANSPORT_VPN. Networks whose capabilities are
   * null are skipped, and having no networks at all gives false.
   */
  private fun isVpnActive(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    for (network in cm.allNetworks) {
      val cap = cm.getNetworkCapabilities(network) ?: continue
      if (cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true
    }
    return false
  }

  /**
   * One subscriber instance is kept so that the same object can be removed and added again across
   * pause and resume.
   */
  private var contentCardsSubscriber: IEventSubscriber<ContentCardsUpdatedEvent>? = null

  /**
   * Null events are ignored. The card list is cast to java.util.ArrayList before it is passed on,
   * so a list of another class would make the cast throw.
   */
  private fun forwardContentCards(event: ContentCardsUpdatedEvent?) {
    if (event == null) return
    b.d.c(event.allCards as java.util.ArrayList<*>)
  }

  override fun getBackgroundMode(): BackgroundMode {
    return BackgroundMode.opaque
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val bundle = intent.extras ?: Bundle()
    // When the intent comes from the floating entry, only extra_url_key is used and the intent's
    // data URI is ignored. Otherwise the data string is used. A null or empty value leaves
    // startJumpUrl unchanged.
    val fromFloatKey = bundle.getBoolean("extra_from_floating_key", false)
    if (fromFloatKey) {
      val jumpUrl: String? = bundle.getString("extra_url_key")
      if (!TextUtils.isEmpty(jumpUrl)) {
        NativeBridgePlugin.startJumpUrl = jumpUrl
      }
    } else {
      if (!TextUtils.isEmpty(intent.dataString)) {
        NativeBridgePlugin.startJumpUrl = intent.dataString
      }
    }

    // Sets the baseline, so the first focus gain only reports a change if the VPN state shifted
    // after creation.
    vpnConnected = isVpnActive()
    // The detector MyApplication started is stopped in onDestroy; a new screen watches again.
    ScreenshotDetector.getInstance().resume()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      // Tell the Flutter side when the VPN state changed since the last check
      val active = isVpnActive()
    if (vpnConnected != active) {
        vpnConnected = active
        // The argument is always true, whether the VPN came up or went down, so the new state
        // itself is not sent.
        NativeBridgePlugin.invokeFlutterMethod("isVpnStatusChanged", true)
    }
  }
}

  override fun onDestroy() {
    super.onDestroy()
    ScreenshotDetector.getInstance().stop()
  }

  /**
   * extra_url_key takes priority; the data URI is only used when that extra is absent. An
   * empty-string extra is not null, so the URI is skipped and nothing is sent.
   */
  override fun onNewIntent(intent: Intent) {
    val bundle = intent.extras ?: Bundle()
    var jumpUrl = bundle.getString("extra_url_key")
    if (jumpUrl == null) {
      val uri: Uri? = intent.data
      jumpUrl = uri?.toString()
    }
    if (!TextUtils.isEmpty(jumpUrl)) {
      NativeBridgePlugin.startJumpUrl = jumpUrl
      NativeBridgePlugin.invokeFlutterMethod("jump_url", jumpUrl)
    }
    super.onNewIntent(intent)
  }

  /**
   * Matches the host's own fragment settings but builds the fragment with MainFlutterActivity's
   * builder. Shell arguments are taken from the launch intent.
   */
  override fun createFlutterFragment(): FlutterFragment {
    val backgroundMode = this.getBackgroundMode()
    val renderMode = this.getRenderMode()
    // getBackgroundMode() always returns opaque here, so this is always TransparencyMode.opaque.
    val transparencyMode = if (backgroundMode == BackgroundMode.opaque) {
        TransparencyMode.opaque
    } else {
        TransparencyMode.transparent
    }
    val cachedEngineId = getCachedEngineId()
    val destroyEngineWithFragment = this.shouldDestroyEngineWithHost()
    val cachedEngineGroupId = this.getCachedEngineGroupId()


    return MainFlutterActivity.createNewEngineBuilder()
        .cachedEngineId(cachedEngineId)
        .destroyEngineWithFragment(destroyEngineWithFragment)
        .cachedEngineGroupId(cachedEngineGroupId)
        .flutterShellArgs(FlutterShellArgs.fromIntent(getIntent()))
        .initialRoute(this.getInitialRoute())
        .renderMode(renderMode)
        .transparencyMode(transparencyMode)
        .shouldAttachEngineToActivity(this.shouldAttachEngineToActivity())
        .build()
  }

  override fun onPause() {
    super.onPause()
    // The subscription is dropped while paused, so card updates only reach the handler between
    // onResume and onPause.
    Braze.getInstance(this).removeSingleSubscription(contentCardsSubscriber, ContentCardsUpdatedEvent::class.java)
  }

  override fun onResume() {
    super.onResume()
    // The subscriber is removed before it is added, so repeated resumes do not stack registrations
    // of the same subscriber.
    Braze.getInstance(this).removeSingleSubscription(contentCardsSubscriber, ContentCardsUpdatedEvent::class.java)
    if (contentCardsSubscriber == null) {
      // The subscriber is created once and reused on every later resume.
      contentCardsSubscriber = IEventSubscriber { event -> forwardContentCards(event) }
    }
    Braze.getInstance(this).subscribeToContentCardsUpdates(contentCardsSubscriber)
  }
}
