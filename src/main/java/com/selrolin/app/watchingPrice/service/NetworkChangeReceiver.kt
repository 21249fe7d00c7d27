/*
 * Listens for connectivity broadcasts and asks the host selector to re-sort its hosts when the
 * active network type differs from the last usable one.
 */
package com.selrolin.app.watchingPrice.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.selrolin.app.watchingPrice.host.HostSelector
import com.selrolin.app.watchingPrice.util.Logger

internal class NetworkChangeReceiver(private val callback: HostSelector) : BroadcastReceiver() {
    /**
     * Stays null until the first broadcast that reports an available network.
     */
    private var lastNetworkType: Int? = null //上次网络类型
    override fun onReceive(context: Context?, intent: Intent?) {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager?.activeNetworkInfo
        // A broadcast with no active network, or an unavailable one, changes nothing, so
        // lastNetworkType keeps the last usable type.
        if (networkInfo != null && networkInfo.isAvailable) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE //手机网络
                -> Logger.log(TAG, "netWorkType TYPE_MOBILE")

                ConnectivityManager.TYPE_WIFI //WIFI
                -> Logger.log(TAG, "netWorkType TYPE_WIFI")
            }
            // The first usable broadcast only records the type. For example, after WIFI is
            // recorded, MOBILE triggers resortIfIdle and a second MOBILE does not; the sequence
            // WIFI, no network, WIFI triggers nothing.
            if (lastNetworkType != null && lastNetworkType != networkInfo.type) {
                Logger.log(TAG, "netWorkType changed!!!")
                callback.resortIfIdle()
            }
            lastNetworkType = networkInfo.type
        }
    }

    companion object {
        private const val TAG = "NetworkChangeReceiver"
    }
}
