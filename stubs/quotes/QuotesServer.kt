// Stand-in for the quotes server that the floating price window talks to (not rebuilt), over TLS
// on this machine: `/tt` answers the latency probe; `/realtime` is a WebSocket that, once a client
// subscribes to instrument_info.all, sends every symbol's last price each interval, each price
// moved a little from the one before.
package quotes

import java.io.File
import java.math.BigDecimal
import java.security.KeyStore
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject

/** [prices]: symbol to its first price as text; the price keeps the text's number of decimals. */
class QuotesServer(prices: Map<String, String>, private val intervalMs: Long = 1000) {
    private val prices = prices.mapValues { BigDecimal(it.value) }.toMutableMap()
    private val random = Random()
    private val pusher = Executors.newSingleThreadScheduledExecutor()
    private val server = MockWebServer()

    /** The host to hand the app: `127.0.0.1:<port>`. */
    val host: String get() = "127.0.0.1:${server.port}"

    /**
     * Starts on [port] (0: any free one), and points this JVM's trust store (the standard setting
     * `javax.net.ssl.trustStore`) at the stand-ins' certificate.
     */
    fun start(port: Int = 0): QuotesServer {
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        val handshake = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        server.useHttps(handshake.sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl?.encodedPath) {
                "/tt" -> MockResponse().setBody(System.currentTimeMillis().toString())
                "/realtime" -> MockResponse().withWebSocketUpgrade(Feed())
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(port)
        return this
    }

    /** Stops serving: open feeds are cut, and later connections are refused. */
    fun shutdown() {
        pusher.shutdownNow()
        server.shutdown()
    }

    /** One message with every symbol's next price. */
    @Synchronized
    private fun nextTick(): String {
        val data = JSONArray()
        for ((symbol, price) in prices) {
            val step = BigDecimal.ONE.movePointLeft(price.scale()).multiply(BigDecimal(random.nextInt(11) - 5))
            val next = price.add(step).max(BigDecimal.ZERO).setScale(price.scale())
            prices[symbol] = next
            val direction = when (next.compareTo(price)) {
                1 -> "PlusTick"
                -1 -> "MinusTick"
                else -> "ZeroPlusTick"
            }
            data.put(JSONObject().put("symbol", symbol).put("last_price", next.toPlainString())
                .put("last_tick_direction", direction))
        }
        return JSONObject().put("topic", "instrument_info.all").put("data", data).toString()
    }

    private inner class Feed : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val request = JSONObject(text)
            val args = request.optJSONArray("args")
            if (request.optString("op") != "subscribe" || args == null) return
            if ((0 until args.length()).none { args.getString(it) == "instrument_info.all" }) return
            var task: ScheduledFuture<*>? = null
            // A send that fails (the client has gone) ends this client's feed.
            task = pusher.scheduleAtFixedRate({
                if (!webSocket.send(nextTick())) task?.cancel(false)
            }, 0, intervalMs, TimeUnit.MILLISECONDS)
        }
    }

    private companion object {
        const val PASSWORD = "quotes"

        /** One certificate for every stand-in in this JVM. */
        val certificate: HeldCertificate by lazy {
            HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("localhost")
                .build()
        }

        /** A trust store (PKCS12, the JVM's default type) that holds only [certificate]. */
        val trustStore: File by lazy {
            val file = File.createTempFile("quotes", ".p12").apply { deleteOnExit() }
            KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("quotes", certificate.certificate)
                file.outputStream().use { store(it, PASSWORD.toCharArray()) }
            }
            file
        }
    }
}
