/*
 * Runs a foreground service that receives price-watch configs through an AIDL binder and uses them
 * to drive a floating window and a price source. onCreate builds the main-thread handler, the
 * window manager, the host selector, the price source and a connectivity receiver, then puts the
 * service in the foreground. Each UpdateBinder.onTick call pushes the config's host list into the
 * shared hostSelector. The first call also starts the price source, and every call posts the
 * config to the window on the main thread. onDestroy tears these down.
 */
package com.selrolin.app.watchingPrice.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.selrolin.app.watchingPrice.R
import com.selrolin.app.watchingPrice.TickAidlInterface.TickAidlStub
import com.selrolin.app.watchingPrice.d.PriceSource
import com.selrolin.app.watchingPrice.d.d.WebSocketPriceSource
import com.selrolin.app.watchingPrice.host.HostSelector
import com.selrolin.app.watchingPrice.host.HostSortManager
import com.selrolin.app.watchingPrice.model.PriceUpdateConfig
import com.selrolin.app.watchingPrice.util.Logger
import com.selrolin.app.watchingPrice.view.FloatingWindowManager

/**
 * 核心消息处理态服务
 */
class FloatUpdateService : Service() {
    private lateinit var mainHandler: Handler

    //价格数据源是否已启动
    private var started = false

    //网络切换时，更新接口请求的域名的顺序
    private lateinit var hostSelector: HostSelector

    // 行情数据源
    private lateinit var priceManager: PriceSource

    //悬浮窗
    private lateinit var floatView: FloatingWindowManager

    //网络监听
    private lateinit var networkReceiver: NetworkChangeReceiver
    /**
     * hostSelector is created before priceManager and the receiver because both take it. The service
     * is put in the foreground as soon as it is created.
     */
    override fun onCreate() {
        Logger.log(TAG, "onCreate")
        mainHandler = Handler(Looper.getMainLooper())
        floatView = FloatingWindowManager(this)
        hostSelector = HostSortManager(this)
        priceManager = WebSocketPriceSource(hostSelector)
        registerNetworkReceiver()
        //修改Service的优先等级
        startForegroundNotification()
        super.onCreate()
    }


    /**
     * One binder instance is created per service, so every bind returns the same stub, and all
     * callers share the started flag.
     */
    private val binder: UpdateBinder = UpdateBinder()
    override fun onBind(intent: Intent): IBinder {
        Logger.log(TAG, "onBind")
        return binder.asBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log(TAG, "onUnbind")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        Logger.log(TAG, "onDestroy")

        // Queued callbacks are dropped first, so a window update posted by onTick cannot run after
        // hideWindow below.
        mainHandler.removeCallbacksAndMessages(null)
        // Passing true also removes the foreground notification.
        stopForeground(true)
        floatView.hideWindow()
        priceManager.stop()
        // This pairs with registerNetworkReceiver in onCreate, which registers the receiver once
        // per service instance.
        unregisterReceiver(networkReceiver)
        super.onDestroy()
    }

    private fun registerNetworkReceiver() {
        networkReceiver = NetworkChangeReceiver(hostSelector)
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)
    }

    private fun startForegroundNotification() {
        val notification = buildNotification()
        // startForeground requires a non-zero notification id, and NOTIFICATION_ID is 1001.
        startForeground(NOTIFICATION_ID, notification)
    }

    private fun buildNotification(): Notification {
        // Tries one activity class name and, on ClassNotFoundException, falls back to a second
        // one. Tapping the notification opens whichever class is found.
        var clazz: Class<*>?
        try {
            clazz = Class.forName("com.selmebex.app.MainActivity")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            clazz = Class.forName("com.selrolin.app.MainActivity")
        }
        val notificationIntent = Intent(this, clazz)
        // Uses request code 0. FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
         // From API 26 a notification must name a channel, so the channel is created before
         // building; an existing channel with this id is left in place. IMPORTANCE_LOW shows the
         // notification without sound, and the channel id also serves as its visible name.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW
                )
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            return Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getText(R.string.notification_title))
                .setContentText(getText(R.string.notification_message))
                .setSmallIcon(R.drawable.ic_notification_ticker)
                .setContentIntent(pendingIntent)
                .setTicker(getText(R.string.notification_message))
                .build()
        }
        // Below API 26 the same notification is built without a channel.
        return Notification.Builder(this)
            .setContentTitle(getText(R.string.notification_title))
            .setContentText(getText(R.string.notification_message))
            .setSmallIcon(R.drawable.ic_notification_ticker)
            .setContentIntent(pendingIntent)
            .setTicker(getText(R.string.notification_message))
            .build()
    }

    inner class UpdateBinder : TickAidlStub() {
        /**
         * A null config is ignored entirely. The client sends null from its update methods when no
         * config was ever submitted.
         */
        override fun onTick(config: PriceUpdateConfig?) {
            if (config != null) {
                // Hosts are updated before the first start, so the price source begins with this
                // config's host list.
                hostSelector.updateHosts(config.hostList)
                // started is never reset, so start runs once per service instance. For example,
                // the first tick starts the source, and later ticks only refresh the hosts and the
                // window.
                if (!started) {
                    started = true
                    priceManager.start()
                }
                // The window is touched only on the main looper, whatever thread delivers the
                // binder call.
                mainHandler.post {
                    floatView.updateFromConfig(config)
                }
            }
        }
    }

    companion object {
        private const val TAG = "FloatUpdateService"
        private const val NOTIFICATION_ID = 1001
        private const val NOTIFICATION_CHANNEL_ID = "channel_update"
    }
}
