/*
 * Client-side controller that starts, binds to and stops FloatUpdateService, and keeps the last
 * watch config so it can send it. setContext must run before submitWatch, because every service
 * call goes through the stored context and is skipped while that context is null. submitWatch
 * stores a new config; it binds to the service when not yet connected, and sends the config at
 * once when already bound. The update methods edit that stored config in place and resend it only
 * while bound. ConnectionCallback delivers the stored config when the binding completes, so edits
 * made before then still arrive.
 */
package com.selrolin.app.watchingPrice.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.selrolin.app.watchingPrice.TickAidlInterface
import com.selrolin.app.watchingPrice.model.PriceUpdateConfig
import com.selrolin.app.watchingPrice.util.Logger

/**
 * 浮窗的生命周期控制
 */
class FloatingManager {
    private var context: Context? = null

    /**
     * This is null until onServiceConnected runs, and null again after stopWatching. The update
     * methods check it to decide whether to send now.
     */
    private var remoteService: TickAidlInterface? = null
    private val serviceConnection: ConnectionCallback = ConnectionCallback()
    /**
     * Holds the last submitted config, shared by all update methods and the connection callback.
     */
    private var watchData: PriceUpdateConfig? = null

    /**
     * Holds the single shared object exposed as FloatingManager.instance.
     */
    private object InstanceHolder {
        val instance = FloatingManager()
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun submitWatch(
        fontStyle: Int,
        topics: List<String>,
        hosts: List<String>
    ) {
        // Replaces any earlier config, so topics, hosts and font style all come from this call.
        watchData = PriceUpdateConfig(topics, hosts, fontStyle, true)
        if (remoteService == null) {
            try {
                val intent = Intent(context, FloatUpdateService::class.java)
                Logger.log(TAG, "startService")
                // The service is started as well as bound, so it stays alive after unbinding until
                // stopWatching calls stopService.
                context?.startService(intent)
                Logger.log(TAG, "bindService")
                context?.bindService(
                    intent,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // While unbound, the config is not sent here; onServiceConnected sends watchData once
            // the binding completes.
            return
        }
        try {
            remoteService?.onTick(watchData)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    fun stopWatching() {
        if (remoteService != null) {
            // Unbinds only when a connection exists; stopService below runs either way.
            context?.unbindService(serviceConnection)
            remoteService = null
        }
        try {
            val intent = Intent(context, FloatUpdateService::class.java)
            context?.stopService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateSymbols(topics: List<String>) {
        // Edits the stored config in place. If no config was submitted yet, watchData stays null
        // and the service receives null, which it ignores.
        watchData?.topicList= topics
        if (remoteService != null) {
            try {
                remoteService?.onTick(watchData)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    fun setWindowSize(windowSize: Int) {
        // Follows the same pattern as updateSymbols: the stored value changes even while unbound
        // and reaches the service on connect.
        watchData?.fontStyle = windowSize
        if (remoteService != null) {
            try {
                remoteService?.onTick(watchData)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    fun updateHosts(hosts: List<String>) {
        watchData?.hostList= hosts
        if (remoteService != null) {
            try {
                remoteService?.onTick(watchData)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    inner class ConnectionCallback : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.log(TAG, "onServiceConnected")
            if (service == null) {
                return
            }
            // asInterface turns the raw binder into the interface that all later onTick calls use.
            remoteService = TickAidlInterface.TickAidlStub.asInterface(service)
            if (remoteService != null) {
                try {
                    remoteService?.onTick(watchData)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.log(TAG, "onServiceDisconnected")
        }
    }

    companion object {
        private const val TAG = "FloatingManager"

        val instance: FloatingManager = InstanceHolder.instance
    }
}
