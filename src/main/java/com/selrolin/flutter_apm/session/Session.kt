/*
 * Tracks a foreground session id through the process lifecycle: once registerLifecycleObserver
 * runs, each process start sets sessionId to a fresh random UUID string and each stop resets it to
 * null, so readers get null in the background.
 */
package com.selrolin.flutter_apm.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.UUID

object Session {
    var sessionId: String? = null

    fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(SessionLifecycleObserver())
    }

    private class SessionLifecycleObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onStart() {
            sessionId = UUID.randomUUID().toString()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onStop() {
            sessionId = null
        }
    }
}
