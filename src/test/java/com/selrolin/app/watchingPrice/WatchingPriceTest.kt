/*
 * Starts the floating price window over watching_price_plugin against local QuotesServer instances
 * and checks the overlay rows, the notification, the cached fastest host and the price model.
 * start sends two symbols and waits until the overlay exists; rows reads the overlay's TextViews,
 * where even indexes hold prices and odd indexes hold labels. waitFor polls by idling the app 50
 * ms at a time, so feed work can post to the views between checks. Every server made through
 * server() is recorded and, with the window, shut down after each test.
 */
package com.selrolin.app.watchingPrice

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.widget.TextView
import com.selmebex.app.example.DartSide
import com.selmebex.app.example.WatchingPriceSteps.drag
import com.selmebex.app.example.WatchingPriceSteps.overlay
import com.selrolin.app.watchingPrice.d.PriceRepository
import com.selrolin.app.watchingPrice.d.TickerParser
import com.selrolin.app.watchingPrice.host.HostSortManager
import com.selrolin.app.watchingPrice.model.PriceDirection
import com.selrolin.app.watchingPrice.util.dp
import com.selrolin.app.watchingPrice.util.dpInt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSettings
import quotes.QuotesServer

@RunWith(RobolectricTestRunner::class)
class WatchingPriceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Built on first use; in the prefix test that first use is the stop call in the After method.
     */
    private val app by lazy { DartSide() }
    private val servers = mutableListOf<QuotesServer>()

    /**
     * Port 0 lets the system choose a free port; the served prices 65000.5 and 3000.25 are what
     * the row checks match by their first digit.
     */
    private fun server(port: Int = 0) =
        QuotesServer(mapOf("BTCUSDT" to "65000.5", "ETHUSDT" to "3000.25"), 200).start(port).also { servers += it }

    private fun call(method: String, arguments: Any? = null) = app.call("watching_price_plugin", method, arguments, 300)

    /**
     * Each symbol entry is colon-separated with the label after the first colon, which is what the
     * odd rows display; the window must exist before start returns, since every caller reads rows
     * at once.
     */
    private fun start(vararg hosts: String) = call("startFloatingWindow", mapOf("windowSize" to 1,
        "symbolList" to listOf("BTCUSDT:BTC:1", "ETHUSDT:ETH:2"), "hostList" to hosts.toList())).also { waitFor { overlay() != null } }

    private fun rows() = overlay()!!.let { v -> (0 until v.childCount).map { v.getChildAt(it) as TextView } }

    /**
     * Returns the condition's value after the deadline, evaluated once more, so callers can assert
     * the result directly; the condition is tried before every 50 ms idle.
     */
    private fun waitFor(ms: Long = 8000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!condition() && System.currentTimeMillis() < end) app.idle(50)
        return condition()
    }

    /**
     * Null until a host ranking has been written to the sorted_host preferences.
     */
    private fun cachedHost() = context.getSharedPreferences("sorted_host", Context.MODE_PRIVATE).getString("sp_pref_key_host", null)

    /**
     * Makes a connected network of the given type active and broadcasts CONNECTIVITY_ACTION, then
     * idles 100 ms so the receiver can run.
     */
    private fun networkType(type: Int) {
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.idle(100)
    }

    @After
    fun stop() {
        // Closing the window before the servers keeps the feed from reconnecting to a stopped
        // server during teardown.
        call("stopFloatingWindow")
        servers.forEach { it.shutdown() }
    }

    @Test
    fun startShowsARowPairPerSymbolWithLivePrices() {
        assertEquals(DartSide.Reply("success", null), start(server().host))
        assertEquals(listOf("BTC", "ETH"), rows().filterIndexed { i, _ -> i % 2 == 1 }.map { it.text.toString() })
        // Waits until the first and third rows, the BTC and ETH prices, show the served values.
        assertTrue(waitFor { rows()[0].text.startsWith("6") && rows()[2].text.startsWith("3") })
        val notes = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Starting the window posts exactly one notification, titled from the notification_title
        // resource.
        assertEquals(context.getString(R.string.notification_title), notes.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun feedColoursChangesDashesWhenDownAndReconnects() {
        // A fixed port (one the system gave out and took back), which the stand-in can take again.
        val port = server().apply { shutdown() }.host.substringAfter(":").toInt()
        // Reopening on the same port keeps the host the window already uses, so the later restart
        // can be reached without a new host list.
        val server = server(port)
        start(server.host)
        val colours = mapOf(PriceDirection.Up to R.color.upColor, PriceDirection.Down to R.color.downColor)
        // Waits first for an Up tick and then for a Down tick, each time requiring the row to show
        // the model's last price in that direction's colour.
        for ((direction, colour) in colours) assertTrue(waitFor {
            val model = PriceRepository.instance.getPrice("BTCUSDT")
            model?.tick == direction && model.lastPrice == rows()[0].text && rows()[0].currentTextColor == context.getColor(colour)
        })
        server.shutdown()
        // With the server gone, every price row falls back to two dashes.
        assertTrue(waitFor { rows().filterIndexed { i, _ -> i % 2 == 0 }.all { it.text == "--" } })
        server(port)
        // A longer 12 s wait leaves room for the reconnect after the server comes back on the same
        // port.
        assertTrue(waitFor(12_000) { rows()[0].text != "--" })
    }

    @Test
    fun fastestHostIsCachedAndNetworkChangeReranks() {
        val dead = server()
        dead.shutdown()
        val live = server()
        start(dead.host, live.host)
        // The shut server cannot answer, so the ranking caches the live host.
        assertTrue(waitFor { cachedHost() == live.host && rows()[0].text != "--" })
        live.shutdown()
        server(dead.host.substringAfter(":").toInt())
        // The first host is reopened and the cached one closed; a change to wifi leaves the cache
        // alone, while the change to mobile reranks to the reopened host.
        networkType(ConnectivityManager.TYPE_WIFI)
        app.idle(500)
        assertEquals(live.host, cachedHost())
        networkType(ConnectivityManager.TYPE_MOBILE)
        assertTrue(waitFor { cachedHost() == dead.host })
    }

    @Test
    fun cachedHostGetsTheWs2PrefixButTestnetDoesNot() {
        val prefs = context.getSharedPreferences("sorted_host", Context.MODE_PRIVATE)
        // A plain host gains the ws2. prefix, an already prefixed host is not prefixed twice, and
        // a testnet host is left as it is.
        for ((cached, used) in listOf("quotes.example" to "ws2.quotes.example", "ws2.quotes.example" to "ws2.quotes.example",
            "testnet.quotes.example" to "testnet.quotes.example")) {
            // commit writes synchronously, so the new HostSortManager reads this value.
            prefs.edit().putString("sp_pref_key_host", cached).commit()
            assertEquals(used, HostSortManager(context).getFastestHost())
        }
    }

    @Test
    fun updatesChangeTheRunningWindow() {
        val first = server()
        start(first.host)
        val window = overlay()
        val done = DartSide.Reply("success", null)
        // The label Ether replaces both old rows while the same overlay view stays in place.
        assertEquals(done, call("updateFloatingSymbol", mapOf("symbolList" to listOf("ETHUSDT:Ether:2"))))
        assertTrue(waitFor { rows().drop(1).map { it.text.toString() } == listOf("Ether") })
        assertTrue(window === overlay())
        // A size change replaces the overlay view; size 2 gives a width of 90 dp.
        assertEquals(done, call("updateFloatingWindowSize", mapOf("windowSize" to 2)))
        assertTrue(waitFor { overlay().let { it != null && it !== window } })
        assertEquals(90f.dp.toInt(), overlay()!!.layoutParams.width)
        val second = server()
        // A new host list reranks and caches the new server.
        assertEquals(done, call("updateHost", mapOf("hostList" to listOf(second.host))))
        assertTrue(waitFor { cachedHost() == second.host })
    }

    @Test
    fun stopRemovesTheWindowAndTheService() {
        start(server().host)
        assertEquals(DartSide.Reply("success", null), call("stopFloatingWindow"))
        assertTrue(waitFor { overlay() == null })
        // Stopping also removes the service's notification.
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun permissionIsAskedInSettings() {
        // Robolectric grants no overlay permission by default, so the first answer is false.
        assertEquals(DartSide.Reply("success", false), call("hasFloatingWindowPermission"))
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(DartSide.Reply("success", true), call("hasFloatingWindowPermission"))
        assertEquals(DartSide.Reply("success", null), call("requestFloatingWindowPermission"))
        // The request opens the overlay settings page for the app package com.selmebex.app.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:com.selmebex.app", intent.dataString)
    }

    @Test
    fun dragMovesTheWindowBelowTheStatusBarAndATapOpensTheSymbol() {
        start(server().host)
        val params = overlay()!!.layoutParams as android.view.WindowManager.LayoutParams
        val x = params.x
        // Drags 30 px right and 5000 px up: x moves by exactly 30 while y stops at 24 dp instead
        // of going above the status bar.
        drag(overlay()!!, 30, -5000)
        app.idle(50)
        assertEquals(x + 30, params.x)
        assertEquals(dpInt(24), params.y)
        // The third row is the ETH price; tapping it starts an activity carrying the symbol link,
        // which a DartSide built from that intent returns as its start jump URL.
        rows()[2].performClick()
        val link = "bybitapp://open/home?tab=2&symbol=ETHUSDT&from=floating"
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(link, intent.getStringExtra("extra_url_key"))
        assertEquals(DartSide.Reply("success", link), DartSide(intent).call("native_bridge", "getStartJumpUrl"))
    }

    @Test
    fun onlyMinusTicksAreDownAndOtherTopicsAreDropped() {
        // Template for a ticker message with the topic and tick direction filled in by format.
        val message = """{"topic":"%s","data":[{"symbol":"XUSD","last_price":"1.5","last_tick_direction":"%s"}]}"""
        // Only MinusTick and ZeroMinusTick map to Down; both plus ticks map to Up.
        val expected = mapOf("MinusTick" to PriceDirection.Down, "ZeroMinusTick" to PriceDirection.Down,
            "ZeroPlusTick" to PriceDirection.Up, "PlusTick" to PriceDirection.Up)
        for ((tick, direction) in expected) {
            // The parser reads prices from the data array under last_price and stores them in the
            // shared PriceRepository instance.
            TickerParser().parse(message.format("instrument_info.all", tick), "data", "last_price")
            assertEquals(direction, PriceRepository.instance.getPrice("XUSD")!!.tick)
        }
        // A trade message with price 2.5 is ignored, so the stored price stays 1.5.
        TickerParser().parse(message.format("trade", "PlusTick").replace("1.5", "2.5"), "data", "last_price")
        assertEquals("1.5", PriceRepository.instance.getPrice("XUSD")!!.lastPrice)
    }
}
