/*
 * Times one HTTPS GET to a host's /tt path, with 2-second connect and read timeouts. It returns
 * the elapsed milliseconds, or Int.MAX_VALUE when the request fails.
 */
package com.selrolin.app.watchingPrice.host

import com.selrolin.app.watchingPrice.util.Logger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class OkHttpLatencyMeter : LatencyMeter {
    private val clientBuilder = OkHttpClient.Builder().apply {
        connectTimeout(2000, TimeUnit.MILLISECONDS)
        readTimeout(2000, TimeUnit.MILLISECONDS)
    }

    private val client = clientBuilder.build()

    // Latency is the request round trip in milliseconds; failures count as Int.MAX_VALUE
    override fun measureLatency(host: String): Int {
        // Testnet hosts get 0 without any request, so they sort ahead of every measured host.
        if (host.contains("testnet")) return 0
        val startTime = System.currentTimeMillis()
        try {
           val request =  Request.Builder().apply {
                get()
                url("https://$host/tt?start=$startTime")
            }.build()
            Logger.log("OKHttpSort", "start request $host at $startTime")
            client.newCall(request)
                .execute()
                .use {
                    if (it.isSuccessful) {
                        val tts = System.currentTimeMillis() - startTime
                        Logger.log("OKHttpSort", "end request $host cost ${tts}")
                        return tts.toInt()
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on any exception, including timeouts, and on a non-success response, so such
        // hosts sort last.
        return Int.MAX_VALUE
    }
}
