/*
 * Sets up app-wide services when the process starts. attachBaseContext records the process start
 * first. onCreate then compares this process's name, looked up through ActivityManager, with the
 * application's process name, and only on a match starts APM, Sensors Data analytics and the
 * screenshot detector and registers the activity lifecycle callbacks. Paths from the detector are
 * forwarded to Flutter over the native bridge.
 */
package com.selrolin.app

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.braze.ui.a.i_2
import com.selrolin.app.plugin.native_bridge.NativeBridgePlugin
import com.selrolin.app.plugin.native_bridge.ScreenshotDetector
import com.selrolin.flutter_apm.ApmManager
import com.selrolin.flutter_apm.startup.AppStartupTracker
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.flutter.app.FlutterApplication

class MyApplication : FlutterApplication() {
    private val lifecycleCallbacks = EmptyActivityLifecycleCallbacks()
    override fun attachBaseContext(base: Context?) {
        // Runs before super.attachBaseContext, so the recorded start comes ahead of any
        // base-context setup.
        AppStartupTracker.recordProcessStart()
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        val pName = getCurrentProcessName(this)
        // Only initialize in the main process
        if (applicationInfo.processName == pName) {
            ApmManager.initialize(this, "com.selmebex.app.MainActivity")

            initSensorsData()
            ScreenshotDetector.getInstance()
                .start(this) { path -> sendReceivedPath(path) }
            registerActivityLifecycleCallbacks(lifecycleCallbacks)
            i_2.p().o(this)
            registerActivityLifecycleCallbacks(com.braze.a())

        }

    }

    /**
     * Matches Process.myPid() against the running app processes. Returns an empty string when the
     * service, the list or the name is null, when no pid matches, or when SecurityException is
     * thrown.
     */
    private fun getCurrentProcessName(context: Context): String {
        try {
            val activityManager = ContextCompat.getSystemService(
                context,
                ActivityManager::class.java
            )
            val runningApps = activityManager?.runningAppProcesses ?: return ""
            for (procInfo in runningApps) {
                if (procInfo.pid == Process.myPid()) {
                    return procInfo.processName ?: ""
                }
            }

            return ""
        } catch (e: SecurityException) {
            return ""
        }
    }

    private fun initSensorsData() {
        val configOptions = SAConfigOptions("")
        configOptions.setAutoTrackEventType(3)
            .enableJavaScriptBridge(true)
        SensorsDataAPI.startWithConfigOptions(this, configOptions)
    }


    private fun sendReceivedPath(path: String?) {
        // Drops null and empty paths, so receive_path in Flutter only gets a non-empty string.
        if (TextUtils.isEmpty(path)) {
            return
        }
        NativeBridgePlugin.invokeFlutterMethod("receive_path", path)
    }
}
