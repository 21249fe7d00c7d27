/*
 * Measures every host's request latency in parallel off the calling thread and keeps the fastest
 * one in memory and in shared preferences. updateHosts swaps in a new list only when its names
 * differ, then queues a sorting pass; resortIfIdle queues a pass only when none is running.
 * getFastestHost tries the in-memory result first, then the stored host, then the list's first
 * entry, and returns null otherwise.
 */
package com.selrolin.app.watchingPrice.host

import android.content.Context
import android.os.AsyncTask
import com.selrolin.app.watchingPrice.util.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class HostSortManager(
    private val context: Context
) : HostSelector {

    @Volatile
    private var hosts: List<SortedHost> = emptyList()
    /**
     * Set only by a pass in which at least one host answered; resolveHost reads it first.
     */
    private var fastestHost: String? = null

    @Volatile
    private var sorting = false
    private val executor = Executors.newCachedThreadPool()

    private val latencyMeter: LatencyMeter = OkHttpLatencyMeter()

    override fun getFastestHost(): String? {
        return resolveHost()
    }

    private fun resolveHost(): String? {
        fastestHost?.let {
            return it
        }

        val cachedHost = context.getSharedPreferences(
            CACHE_KEY,
            Context.MODE_PRIVATE
        ).getString(KEY_HOST, null)

        // Non-testnet hosts are returned with the "ws2." prefix
        if (!cachedHost.isNullOrEmpty()) {
            return if (cachedHost.contains("testnet") || cachedHost.startsWith("ws2.")) {
                cachedHost
            } else {
                "ws2.$cachedHost"
            }
        }

        // Until a pass sorts it, the list keeps the order given to updateHosts.
        if (hosts.isNotEmpty()) {
            return hosts.first().host
        }

        return null
    }

    private fun isSameHostList(
        old: List<SortedHost>,
        new: List<SortedHost>
    ): Boolean {
        if (old.size != new.size) return false
        // Order is ignored, so [a, b] matches [b, a]; only old names are checked against new ones,
        // so [a, a] also matches [a, b].
        return old.all { oldHost -> new.any { it.host == oldHost.host } }
    }

    @Synchronized
    override fun updateHosts(hosts: List<String>) {
        val newHosts = hosts.map { SortedHost(it) }.toList()
        if (!isSameHostList(this.hosts, newHosts)) {
            this.hosts = newHosts
            scheduleResort()
        }
    }

    private fun scheduleResort() {
        // AsyncTask.execute queues the pass on AsyncTask's serial executor, so two passes never
        // run at the same time.
        AsyncTask.execute {
            resortHosts()
        }
    }

    override fun resortIfIdle() {
        if (!sorting) {
            scheduleResort()
        }
    }

    private fun resortHosts() {
        sorting = true
        // updateHosts may replace the list meanwhile: this pass measures and sorts the list it
        // started with, and a replaced list keeps its place for its own pass, which follows.
        val measured = hosts
        if (measured.isNotEmpty()) {
            Logger.log("HostSortManager", "resorted host start")
            // One count per host; await blocks until every measureHost call has counted down.
            val latch = CountDownLatch(measured.size)
            measured.forEach {
                executor.execute {
                    measureHost(it, latch)
                }
            }
            latch.await()
            val sorted = measured
                .sortedWith { t, t2 -> t.tts - t2.tts }
            synchronized(this) { if (hosts === measured) hosts = sorted }
            // A first entry at Int.MAX_VALUE means every host failed, and fastestHost keeps its
            // earlier value.
            if (sorted.first().tts != Int.MAX_VALUE) {
                fastestHost = sorted.first().host
                Logger.log("HostSortManager", "resorted host done new fast host ${sorted.first().host}")
            }
            val sp = context.getSharedPreferences(CACHE_KEY, Context.MODE_PRIVATE)
            sp.edit()
                .putString(KEY_HOST, sorted.first().host)
                .apply()
        }
        sorting = false
    }

    private fun measureHost(host: SortedHost, latch: CountDownLatch) {
        val tts = latencyMeter.measureLatency(host.host)
        host.tts = tts
        Logger.log("HostSortManager", "sort ${host.host} done tts = $tts")
        latch.countDown()
    }

    companion object {
        private const val CACHE_KEY = "sorted_host"
        private const val KEY_HOST = "sp_pref_key_host"
    }
}
