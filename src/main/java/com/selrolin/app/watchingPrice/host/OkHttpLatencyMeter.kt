package com.selrolin.app.watchingPrice.host

import com.selrolin.app.watchingPrice.util.Logger
import java.util.concurrent.TimeUnit
import m.c0
import m.e0

class OkHttpLatencyMeter : LatencyMeter {
    private val clientBuilder = c0.a().apply {
        e(2000, TimeUnit.MILLISECONDS)
        N(2000, TimeUnit.MILLISECONDS)
    }

    private val client = clientBuilder.b()

    // Latency is the request round trip in milliseconds; failures count as Int.MAX_VALUE
    override fun measureLatency(host: String): Int {
        // Testnet hosts skip the request and report 0, so they sort ahead of every measured host.
        if (host.contains("testnet")) return 0
        val st = System.currentTimeMillis()
        try {
           val request =  e0.a().apply {
                c()
                // The start time travels in the query string of a request to the /tt path.
                j("https://$host/tt?start=$st")
            }.b()
            Logger.log("OKHttpSort", "start request $host at $st")
            client.a(request)
                .c()
                .run {
                    if (I()) {
                        val tts = System.currentTimeMillis() - st
                        Logger.log("OKHttpSort", "end request $host cost ${tts}")
                        return tts.toInt()
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the request throws or the response check fails, so such hosts rank last.
        return Int.MAX_VALUE
    }
}
