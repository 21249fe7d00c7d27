/*
 * Builds the launch intent from system properties, installs the media provider, launches the app
 * through DartSide, wraps it in Screens, and then runs the call steps in order. Each step is
 * offered first to WatchingPriceSteps, then matched against wait, image and cards, then offered to
 * Screens, and only otherwise sent as a channel call with JSON arguments. After every step, the
 * calls native code sent to Dart since the last print are printed, tracked by a running index into
 * sent.
 */
package com.selmebex.app.example

import android.content.Intent
import android.net.Uri
import com.appboy.models.cards.Card
import com.braze.Braze
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): launches the app in Robolectric as Android would and plays the Dart
 * side. System properties:
 * - `call`: one or more calls `channel method {json arguments}`, separated by ` | `; pseudo calls:
 *   `wait <ms>` runs the app for that long, `image <path>` adds an image to the media store (as a
 *   screenshot would), `cards [{json card}, ...]` plays a Braze content-card sync;
 * - `launch`: a data URI for the launch intent; `launchExtras`: JSON extras for it;
 * - `newIntent`: a link handed to the running activity as a new intent, before the calls;
 * - `installed`: packages to install first (comma-separated); steps `result`, `click`, `up`, `png`:
 *   see [Screens].
 * The floating price window adds the pseudo calls `quotes ...` and `overlay ...` (WatchingPriceSteps).
 * It prints each reply and every call that native code sends to Dart, and the activities started.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val launch = DartSide.launcherIntent()
        // An empty property counts as absent.
        System.getProperty("launch")?.takeIf { it.isNotEmpty() }?.let { launch.data = Uri.parse(it) }
        // Only Boolean values keep their type; numbers, strings and nested JSON are put as
        // strings, so {"a":1,"b":true} puts "1" and true.
        System.getProperty("launchExtras")?.takeIf { it.isNotEmpty() }?.let { extras ->
            (DartSide.fromJson(extras) as Map<*, *>).forEach { (key, value) ->
                when (value) {
                    is Boolean -> launch.putExtra(key as String, value)
                    else -> launch.putExtra(key as String, value.toString())
                }
            }
        }
        // Installed before DartSide is built, so the app can query the media store from its very
        // first start.
        MediaImages.install()
        val app = DartSide(launch)
        val screens = Screens(app)
        // Packages are installed after the launch, so only lookups made after this point see them.
        System.getProperty("installed")?.let { screens.install(it) }
        var printed = 0
        // printed is the index of the first unprinted entry, so each sent call is printed exactly
        // once, in order.
        fun printSent() {
            while (printed < app.sent.size) println("-> Dart: ${app.sent[printed++]}")
        }
        println("started ${app.activity.javaClass.name}")
        printSent()
        System.getProperty("newIntent")?.takeIf { it.isNotEmpty() }?.let {
            // The link reaches the running activity as an ACTION_VIEW intent through the
            // controller's newIntent.
            app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            println("new intent $it")
            printSent()
        }
        // Steps are split on a bar with a space on each side; a bar without the spaces stays
        // inside its step.
        for (step in (System.getProperty("call") ?: "").split(" | ").map { it.trim() }.filter { it.isNotEmpty() }) {
            // Splits into at most three parts, so JSON arguments keep their spaces: app open {"a":
            // 1} gives [app, open, {"a": 1}].
            val parts = step.split(Regex("\\s+"), 3)
            if (WatchingPriceSteps.run(parts, app)) {
                printSent()
                continue
            }
            // image and cards take everything after the first space rather than parts[1], so a
            // path or the cards JSON may contain spaces.
            when (parts[0]) {
                "wait" -> app.idle(parts[1].toLong())
                "image" -> println("media store: added ${MediaImages.add(app.activity, step.substringAfter(' '))}")
                "cards" -> Braze.getInstance(app.activity).deliverContentCards(
                    JSONArray(step.substringAfter(' ')).let { a -> (0 until a.length()).map { Card(a.getJSONObject(it)) } })
            }
            // These pseudo calls get 100 ms of running afterwards, so their effects have reached
            // Dart before sent is printed.
            if (parts[0] in listOf("wait", "image", "cards")) {
                app.idle(100)
                printSent()
                continue
            }
            if (screens.step(parts)) {
                printSent()
                continue
            }
            // With no third part the call has no arguments; otherwise fromJson gives a Map, List,
            // Int, Long, Double, String or Boolean.
            val arguments = parts.getOrNull(2)?.let { DartSide.fromJson(it) }
            // A null reply means no answer came within DartSide's default 5 s.
            val reply = app.call(parts[0], parts[1], arguments)
            printSent()
            println("<- ${parts[0]}.${parts[1]}: ${reply ?: "no reply"}")
            // Channel calls may start activities, and afterStep prints and opens them.
            screens.afterStep()
        }
        app.idle(100)
        printSent()
    }
}
