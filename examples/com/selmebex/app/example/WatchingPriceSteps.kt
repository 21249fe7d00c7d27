/*
 * Handles the floating price window's steps for StartApp; run() returns false for any other first
 * word, so StartApp can try its next handler. One quotes server is kept across steps in server.
 * The overlay is found among the views added through the application's WindowManager. describe
 * reads the overlay as pairs of children, with the price at the even index and the name after it,
 * and matches the price's text colour against the up and down colours.
 */
package com.selmebex.app.example

import android.os.SystemClock
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import com.selrolin.app.watchingPrice.R
import com.selrolin.app.watchingPrice.view.FloatingView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import quotes.QuotesServer

/**
 * StartApp's pseudo-steps for the floating price window:
 * - `quotes <port> SYMBOL=price,...` starts the quotes stand-in on this machine (hand Dart's
 *   hostList `127.0.0.1:<port>`); `quotes stop` stops it;
 * - `overlay` prints the floating window: its place and each row's price (with its colour) and name;
 * - `overlay drag <dx> <dy>` drags it by a finger; `overlay tap <row>` taps a row and prints the
 *   activity that this starts.
 */
object WatchingPriceSteps {
    /**
     * Held by an object, so it lasts across steps; quotes stop shuts the server down but keeps the
     * reference.
     */
    private var server: QuotesServer? = null

    /** Runs [parts] when it is one of these steps: true; else false. */
    fun run(parts: List<String>, app: DartSide): Boolean {
        // Rejoins everything after the first word and splits it on whitespace again, because
        // StartApp splits a step into at most three parts; [overlay, drag, 10 -5] gives [drag, 10,
        // -5].
        val args = parts.drop(1).joinToString(" ").split(Regex("\\s+")).filter { it.isNotEmpty() }
        when (parts[0]) {
            "quotes" -> if (args.firstOrNull() == "stop") {
                server?.shutdown()
                println("quotes server stopped")
            } else {
                // Each entry splits at its first '=', so "A=1.5,B=2" gives {A=1.5, B=2}; an entry
                // with no '=' maps to itself on both sides.
                val prices = args[1].split(",").associate { it.substringBefore("=") to it.substringAfter("=") }
                // args[0] is the port, and start returns the server, which becomes the stored one.
                server = QuotesServer(prices).start(args[0].toInt())
                println("quotes server at ${server!!.host}")
            }
            "overlay" -> {
                // A bare overlay step only prints, and any other word is ignored; the window is
                // printed in every case.
                when (args.firstOrNull()) {
                    "drag" -> overlay()?.let { drag(it, args[1].toInt(), args[2].toInt()) }
                    "tap" -> overlay()?.let {
                        // Row n's price view is child 2n, since each row is a price followed by a
                        // name.
                        it.getChildAt(args[1].toInt() * 2).performClick()
                        // Reads the application's record of started activities; prints null if the
                        // tap started none.
                        println("started ${shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { i -> "$i ${i.extras}" }}")
                    }
                }
                // Idled so the drag or tap has been handled before the window is read.
                app.idle(100)
                println(describe(overlay()))
            }
            else -> return false
        }
        return true
    }

    fun overlay(): FloatingView? {
        val windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
        // Returns the first FloatingView among the added views, or null when none is showing.
        return Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.filterIsInstance<FloatingView>().firstOrNull()
    }

    private fun describe(view: FloatingView?): String {
        view ?: return "overlay: none"
        val params = view.layoutParams as WindowManager.LayoutParams
        // Children are read in pairs, price then name, and the rows are joined with " | ".
        val rows = (0 until view.childCount step 2).joinToString(" | ") {
            val price = view.getChildAt(it) as TextView
            val name = view.getChildAt(it + 1) as TextView
            "${name.text} ${price.text} (${colour(price.currentTextColor)})"
        }
        return "overlay at x=${params.x} y=${params.y} width=${params.width}px: $rows"
    }

    private fun colour(value: Int): String {
        val context = RuntimeEnvironment.getApplication()
        // Compares resolved colour ints; any colour other than the up or down colour counts as
        // plain.
        return when (value) {
            context.getColor(R.color.upColor) -> "up"
            context.getColor(R.color.downColor) -> "down"
            else -> "plain"
        }
    }

    /** A finger put down on the window's middle, moved by (dx, dy) in two moves, and lifted. */
    fun drag(view: FloatingView, dx: Int, dy: Int) {
        val x = view.width / 2f
        val y = view.height / 2f
        // All events share one down time and one event time, so the gesture takes no time at all.
        val time = SystemClock.uptimeMillis()
        // The moves go to half and then the full offset, and UP lands at the final point; dx = 100
        // from x = 50 gives DOWN 50, MOVE 100, MOVE 150, UP 150.
        for ((action, step) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f,
            MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)) {
            val event = MotionEvent.obtain(time, time, action, x + dx * step, y + dy * step, 0)
            view.dispatchTouchEvent(event)
            // Each event is recycled right after dispatch, so the view must not keep a reference
            // to it.
            event.recycle()
        }
    }
}
