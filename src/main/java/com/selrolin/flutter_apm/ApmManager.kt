package com.selrolin.flutter_apm

import android.app.Application
import com.selrolin.flutter_apm.device.DeviceInfo
import com.selrolin.flutter_apm.session.Session
import com.selrolin.flutter_apm.startup.AppStartupTracker

/**
 * Process-wide entry point for APM setup.
 */
internal object ApmManager {

    private var initialized = false

    /**
     * Only the first call takes effect. Later calls, including ones with a different
     * mainActivityName, are ignored.
     */
    fun initialize(application: Application, mainActivityName: String) {
        if (initialized) return
        initialized = true

        // The application is handed to DeviceInfo before the startup tracker and session observer
        // are started.
        DeviceInfo.setApplication(application)
        AppStartupTracker.instance.init(application, mainActivityName)
        Session.registerLifecycleObserver()
    }
}
