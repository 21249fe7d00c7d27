/*
 * Measures cold start on one elapsed-realtime clock. recordProcessStart stores the base in
 * companion state, and init then records the application point and registers lifecycle callbacks.
 * Each callback stores a time only the first time the activity with the given class name reaches
 * that state. getStartupTimes reports every point, still -1 for any not yet reached, next to the
 * wall-clock start.
 */
package com.selrolin.flutter_apm.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock

/**
 * Cold-start times, in milliseconds from the recorded process start: when APM was initialised
 * and when the main activity was first created and first resumed (-1 until it happens).
 */
class AppStartupTracker private constructor() {
    /**
     * -1 means not yet reached; the callbacks test for it, so only the first matching activity
     * counts.
     */
    private var applicationInit = -1L
    private var activityCreate = -1L
    private var activityResume = -1L

    fun init(application: Application, mainActivityName: String) {
        applicationInit = sinceStart()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The class name must match exactly, so a subclass or any other activity never
                // records a time.
                if (activityCreate < 0 && activity.javaClass.name == mainActivityName) {
                    activityCreate = sinceStart()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activityResume < 0 && activity.javaClass.name == mainActivityName) {
                    activityResume = sinceStart()
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * processStart is epoch milliseconds rather than an interval like the other entries, and it
     * stays 0 if recordProcessStart never ran.
     */
    fun getStartupTimes(): Map<String, Long> = mapOf(
        "processStart" to processStartWallClock,
        "applicationInit" to applicationInit,
        "activityCreate" to activityCreate,
        "activityResume" to activityResume,
    )

    /**
     * With the base recorded at elapsed 1000 ms and this call at 1250 ms, the result is 250. With
     * no base recorded it is the time since boot.
     */
    private fun sinceStart() = SystemClock.elapsedRealtime() - processStart

    companion object {
        val instance = AppStartupTracker()
        private var processStart = 0L
        private var processStartWallClock = 0L

        /** Marks the process start; MyApplication calls it first thing in attachBaseContext. */
        fun recordProcessStart() {
            processStart = SystemClock.elapsedRealtime()
            processStartWallClock = System.currentTimeMillis()
        }
    }
}
