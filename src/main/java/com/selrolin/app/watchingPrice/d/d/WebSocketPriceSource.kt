/*
 * Keeps one OkHttp WebSocket open to the fastest host from HostSelector, subscribes to
 * instrument_info.all and passes each text message to TickerParser, which updates PriceRepository.
 * The state field is 1 while connecting, 0 once open and 2 after close or failure. A single-thread
 * scheduler checks it every 5 s and reconnects when the socket is closed or has been silent for
 * over 60 s. start makes the first connection and launches the scheduler; stop shuts the scheduler
 * down and cancels the socket.
 */
package com.selrolin.app.watchingPrice.d.d

import android.text.TextUtils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import com.selrolin.app.watchingPrice.d.PriceRepository
import com.selrolin.app.watchingPrice.d.PriceSource
import com.selrolin.app.watchingPrice.d.TickerParser
import com.selrolin.app.watchingPrice.host.HostSelector
import com.selrolin.app.watchingPrice.util.Logger

class WebSocketPriceSource(private val hostProvider: HostSelector) : PriceSource {
    private var socket: WebSocket? = null
    /**
     * Starts at 2 so the first scheduler tick connects if start found no host.
     */
    private var state = 2
    private var lastMessageTime = 0L
    private val client = OkHttpClient.Builder()
        .writeTimeout(5L, TimeUnit.SECONDS)
        .readTimeout(5L, TimeUnit.SECONDS)
        .connectTimeout(5L, TimeUnit.SECONDS)
        .build()
    private var scheduler: ScheduledExecutorService? = null
    private val parser = TickerParser()


    private fun reconnectIfNeeded() {
        when (state) {
            // State 1 has no branch, so a pending attempt is left to open or fail.
            2 -> hostProvider.getFastestHost()?.let { connect(buildUrl(it)) }
            // Example: last message at 10 000 ms and a tick at 75 000 ms gives 65 000 > 60 000, so
            // it reconnects.
            0 -> if (System.currentTimeMillis() - lastMessageTime > 60_000) {
                hostProvider.getFastestHost()?.let { connect(buildUrl(it)) }
            }
        }
    }

    private fun connect(url: String?) {
        Logger.log("WsPriceSource", "connect $url")
        if (url == null) return

        // Cancelling the old socket first keeps only one connection alive at a time.
        socket?.cancel()

        val request = Request.Builder().url(url).build()
        socket = client.newWebSocket(request, SocketListener())
        state = 1
    }

    override fun start() {
        val host = hostProvider.getFastestHost()
        host?.let { connect(buildUrl(it)) }
        scheduler = Executors.newScheduledThreadPool(1)
        // The first run has zero delay, so a check follows the connect above at once.
        scheduler?.scheduleAtFixedRate(
            { reconnectIfNeeded() },
            0L,
            5L,
            TimeUnit.SECONDS
        )
    }

    override fun stop() {
        scheduler?.takeIf { !it.isShutdown }?.shutdown()
        socket?.cancel()
    }

    fun send(message: String?) {
        socket?.send(message ?: "")
    }

    private fun buildUrl(host: String): String = "wss://$host/realtime"

    inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            state = 0
            // The 60 s silence check counts from the open until the first message arrives.
            lastMessageTime = System.currentTimeMillis()
            // Without this subscription the server sends no instrument_info.all messages.
            send("{\"op\": \"subscribe\", \"args\":[\"instrument_info.all\"]}")
            Logger.log("WsPriceSource", "onOpen response=$response")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A socket replaced in connect reports its end late; only the current one sets state.
            if (webSocket !== socket) return
            state = 2
            PriceRepository.instance.markStale()
            Logger.log("WsPriceSource", "onClosed code=$code")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (webSocket !== socket) return
            state = 2
            PriceRepository.instance.markStale()
            Logger.log("WsPriceSource", "onFailure t=${t.message}")
        }

        override fun onMessage(webSocket: WebSocket, message: String) {
            // Empty messages do not count as activity for the 60 s check.
            if (TextUtils.isEmpty(message)) return
            lastMessageTime = System.currentTimeMillis()
            parser.parse(message, "data", "last_price")
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            Logger.log("WsPriceSource", "onMessage bytes=$bytes")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Logger.log("WsPriceSource", "onClosing code=$code")
        }
    }
}
