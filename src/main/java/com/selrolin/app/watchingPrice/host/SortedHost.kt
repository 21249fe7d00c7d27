/*
 * Pairs a host name with its latency, which is Int.MAX_VALUE until measured.
 */
package com.selrolin.app.watchingPrice.host

class SortedHost(val host: String) {
    var tts = Int.MAX_VALUE

    override fun toString(): String {
        return "SortedHost(host='$host', tts=$tts)"
    }
}
