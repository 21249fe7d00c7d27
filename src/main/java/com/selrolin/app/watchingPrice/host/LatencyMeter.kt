/*
 * Contract for measuring one host's latency as an integer.
 */
package com.selrolin.app.watchingPrice.host

interface LatencyMeter {
    fun measureLatency(host: String): Int
}
