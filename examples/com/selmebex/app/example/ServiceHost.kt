/*
 * At construction, registers one Handle binder per manifest service, so Robolectric answers
 * bindService with it. step() drains the recorded service starts, building and creating each new
 * component once and keeping its controller in running. It then drains the recorded stops and
 * destroys the service unless a connection is still bound. A Handle finds the real binder lazily:
 * once the service is running, the first queryLocalInterface calls onBind and caches the result in
 * binders.
 */
package com.selmebex.app.example

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays Android's part in running the manifest's services, which Robolectric only records: a
 * service that is started or bound is created before the bind is answered, and the connection
 * gets the service's own binder; a stopped service with no connection left bound is destroyed.
 * [step] runs before each turn of the main looper.
 */
class ServiceHost(private val app: Application) {
    private val running = mutableMapOf<ComponentName, ServiceController<out Service>>()
    private val binders = mutableMapOf<ComponentName, IBinder?>()

    init {
        // services is null when the manifest declares no services, hence orEmpty().
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services
        for (info in services.orEmpty()) {
            val component = ComponentName(info.packageName, info.name)
            // Robolectric answers a bind with what is set here, when bindService is called.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent().setComponent(component), component, Handle(component))
        }
    }

    fun step() {
        val shadow = shadowOf(app)
        while (true) {
            // Loops until the recorded queue is empty; starts without a component, and repeated
            // starts of a component already running, are skipped.
            val intent = shadow.nextStartedService ?: break
            val component = intent.component ?: continue
            if (component in running) continue
            // Class.forName needs the manifest's class to be loadable, and the unchecked cast
            // assumes that class extends Service.
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<out Service>
            // Entered first: creating it runs the main looper, which may answer the bind.
            running[component] = Robolectric.buildService(type, intent)
            running[component]!!.create()
        }
        while (true) {
            val intent = shadow.nextStoppedService ?: break
            // A stop that arrives while any connection is bound is dropped, not deferred, so the
            // service stays running until a later stop finds no connections.
            if (shadow.boundServiceConnections.isNotEmpty()) continue
            // The cached binder is removed along with the controller, so a later start and bind
            // calls onBind again.
            binders.remove(intent.component)
            running.remove(intent.component)?.destroy()
        }
    }

    /** The binder a connection gets: it stands for the running service's own binder. */
    private inner class Handle(private val component: ComponentName) : Binder() {
        override fun queryLocalInterface(descriptor: String): IInterface? {
            // Before the service is created, or after it is destroyed, the Handle offers no
            // interface and returns null.
            val service = running[component]?.get() ?: return null
            // getOrPut treats a stored null as missing, so if onBind returns null it is called
            // again on the next query.
            return binders.getOrPut(component) { service.onBind(Intent().setComponent(component)) }
                ?.queryLocalInterface(descriptor)
        }
    }
}
