/*
 * Launches MainActivity through Robolectric and acts as Dart on the Flutter engine's DartExecutor.
 * call() pushes one method call in and waits for its MethodChannel.Result, while sent exposes what
 * native code sent back. Waiting is done by idle(), which steps the ServiceHost before each
 * main-looper idle, so services that plugins start or stop are created or destroyed in time. The
 * companion turns JSON text into the value shapes the standard codec produces, for use as call
 * arguments.
 */
package com.selmebex.app.example

import android.content.Intent
import android.os.Looper
import com.selmebex.app.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the Dart side of the app in Robolectric: starts MainActivity from its launcher intent (the
 * Application is created first, from the manifest) and sends method calls on the Flutter channels.
 * The calls that native code sends to Dart are in [sent].
 */
class DartSide(launch: Intent = launcherIntent()) {
    /**
     * Declared before controller, so it is built first and its init registers the manifest's
     * services for binding before MainActivity's setup can bind any of them.
     */
    private val services = ServiceHost(RuntimeEnvironment.getApplication())
    val controller: ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, launch).setup()
    val activity: MainActivity get() = controller.get()
    /**
     * flutterEngine!! throws if the activity has no engine.
     */
    val dart: DartExecutor get() = activity.flutterEngine!!.dartExecutor
    val sent: List<DartExecutor.Sent> get() = dart.sentToDart

    /** A call's answer: kind is success, error or notImplemented. */
    data class Reply(val kind: String, val value: Any?) {
        override fun toString() = if (kind == "success") "success($value)" else "$kind($value)"
    }

    /**
     * Sends one call and runs the main looper until it is answered (plugins that work on other
     * threads answer through it) or the timeout passes; null when no answer came.
     */
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 5_000): Reply? {
        var reply: Reply? = null
        // The callback only stores the reply and the loop below watches for it, so an answer given
        // on any later looper turn is still caught.
        dart.invokeFromDart(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = Reply("success", result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                // The code and message are joined into one string; errorDetails is dropped.
                reply = Reply("error", "$errorCode: $errorMessage")
            }
            override fun notImplemented() { reply = Reply("notImplemented", null) }
        })
        val end = System.currentTimeMillis() + timeoutMs
        // Waits in 20 ms idle slices, so the wait can run past timeoutMs by about one slice; a
        // reply given synchronously inside invokeFromDart skips the loop entirely.
        while (reply == null && System.currentTimeMillis() < end) {
            idle(20)
        }
        return reply
    }

    /** Runs the main looper for about [ms] milliseconds of real time. */
    fun idle(ms: Long = 0) {
        val end = System.currentTimeMillis() + ms
        // This is a do-while loop, so with ms = 0 the body runs exactly once: one service step and
        // one looper idle, with no sleep.
        do {
            services.step()
            shadowOf(Looper.getMainLooper()).idle()
            // Each pass sleeps 10 ms so other threads can post their work; idle(100) therefore
            // makes at most about ten passes.
            if (ms > 0) Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    companion object {
        fun launcherIntent(): Intent =
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selmebex.app", MainActivity::class.java.name)

        /** JSON as Dart's standard codec hands it to Java: Map, List, Integer or Long, Double, ... */
        fun fromJson(text: String): Any? = plain(JSONArray("[$text]").get(0))

        /**
         * JSONObject.NULL becomes Kotlin null. A Long that fits in 32 bits becomes Int: 5 gives
         * Int 5, while 3000000000 stays a Long. Any other non-Int, non-Double number becomes a
         * Double, and nested objects and arrays are converted recursively.
         */
        private fun plain(value: Any?): Any? = when (value) {
            JSONObject.NULL, null -> null
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
            is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
            is Number -> if (value is Int || value is Double) value else value.toDouble()
            else -> value
        }
    }
}
