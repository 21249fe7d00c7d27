/*
 * Tests app start through DartSide, which launches the activity and plays the Dart end of the
 * method channels. call(channel, method, args) returns the reply, and sent records, in order,
 * every call the native side makes, with its channel. The tests check the answers of each
 * registered channel, how the launch link is read from either the intent extra or its data, the
 * jump_url calls caused by new intents, the VPN report on window focus, and Braze content cards,
 * which are forwarded only while the activity is resumed.
 */
package com.selmebex.app

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import com.appboy.models.cards.Card
import com.braze.Braze
import com.selmebex.app.example.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Lists, in order, the method names the native side sent on one channel.
     */
    private fun DartSide.sentMethods(channel: String) = sent.filter { it.channel == channel }.map { it.call.method }

    @Test
    fun launchRegistersThePluginsAndTheirChannelsAnswer() {
        val app = DartSide()
        val version = "Android ${Build.VERSION.RELEASE}"
        // The kyc and log channels both answer getPlatformVersion with "Android " plus the
        // release, and any other method with notImplemented.
        assertEquals("success($version)", app.call("kyc", "getPlatformVersion").toString())
        assertEquals("success($version)", app.call("log", "getPlatformVersion").toString())
        assertEquals("notImplemented(null)", app.call("kyc", "verify").toString())
        assertEquals("notImplemented(null)", app.call("log", "write").toString())
        // The track call gets no reply within a zero timeout, so call returns null.
        assertNull(app.call("track", "event", mapOf("name" to "open"), timeoutMs = 0))
        // Without a launch link, getStartJumpUrl succeeds with an empty value.
        assertEquals("success()", app.call("native_bridge", "getStartJumpUrl").toString())
        assertEquals("success(${Build.VERSION.RELEASE})", app.call("com.selrolin.flutter_apm", "getPlatformVersion").toString())
        // setCookie with only a url argument answers false.
        assertEquals("success(false)", app.call("webview", "setCookie", mapOf("url" to "https://a.example")).toString())
    }

    @Test
    fun launchLinkIsReturnedOnceFromEitherSource() {
        val floating = DartSide.launcherIntent()
            .putExtra("extra_from_floating_key", true).putExtra("extra_url_key", "app://trade/BTC")
            .setData(Uri.parse("app://ignored"))
        var app = DartSide(floating)
        assertEquals("success(app://trade/BTC)", app.call("native_bridge", "getStartJumpUrl").toString())
        // The link is handed out once; a second request returns empty.
        assertEquals("success()", app.call("native_bridge", "getStartJumpUrl").toString())
        // Without the floating flag, the intent's data Uri is the launch link.
        app = DartSide(DartSide.launcherIntent().setData(Uri.parse("app://coin/ETH")))
        assertEquals("success(app://coin/ETH)", app.call("native_bridge", "getStartJumpUrl").toString())
    }

    @Test
    fun newIntentSendsItsLinkToDart() {
        val app = DartSide()
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://promo/1")))
        app.controller.newIntent(Intent().putExtra("extra_url_key", "app://trade/SOL").setData(Uri.parse("app://other")))
        app.controller.newIntent(Intent().putExtra("extra_url_key", "").setData(Uri.parse("app://blocked")))
        assertEquals(listOf("app://promo/1", "app://trade/SOL"),
            app.sent.filter { it.call.method == "jump_url" }.map { it.call.arguments })
    }

    @Test
    fun vpnChangeBetweenFocusEventsIsSent() {
        val app = DartSide()
        val cm = app.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Replaces the capabilities of every current network, adding TRANSPORT_VPN only when on is
        // true.
        fun setVpn(on: Boolean) = cm.allNetworks.forEach { network ->
            val caps = ShadowNetworkCapabilities.newInstance()
            if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            shadowOf(cm).setNetworkCapabilities(network, caps)
        }
        // The first focus gain records VPN off. After VPN turns on, the focus loss and the
        // repeated gains must together produce exactly one isVpnStatusChanged, carrying true.
        setVpn(false)
        app.controller.windowFocusChanged(true)
        setVpn(true)
        app.controller.windowFocusChanged(false)
        app.controller.windowFocusChanged(true)
        app.controller.windowFocusChanged(true)
        assertEquals(listOf("isVpnStatusChanged"), app.sentMethods("native_bridge"))
        assertEquals(true, app.sent.last().call.arguments)
    }

    @Test
    fun contentCardsReachTheBrazePluginOnlyWhileResumed() {
        val app = DartSide()
        val braze = Braze.getInstance(app.activity)
        // c1 arrives while resumed and is forwarded. c2 arrives while paused and is dropped, not
        // replayed on resume. c3 is forwarded again, each time as card JSON strings under
        // "contentCards".
        braze.deliverContentCards(listOf(Card(JSONObject("""{"id":"c1"}"""))))
        app.controller.pause()
        braze.deliverContentCards(listOf(Card(JSONObject("""{"id":"c2"}"""))))
        app.controller.resume()
        braze.deliverContentCards(listOf(Card(JSONObject("""{"id":"c3"}"""))))
        val delivered = app.sent.filter { it.channel == "braze_plugin" }.map { it.call.argument<List<String>>("contentCards") }
        assertEquals(listOf(listOf("""{"id":"c1"}"""), listOf("""{"id":"c3"}""")), delivered)
        assertTrue(app.sentMethods("braze_plugin").all { it == "handleBrazeContentCards" })
    }
}
