/*
 * Keeps a stack of the app's own activities opened on top of MainActivity. top is the newest one
 * that is not finishing, or MainActivity when there is none. afterStep() drains the starts
 * recorded on MainActivity, prints each one, and remembers the last for-result intent so a later
 * result step can answer it. It also builds each of the app's own targets, or hands the intent to
 * a singleTop screen already on top. step() runs one scripted action on top and idles the app,
 * then either lets afterStep show what opened or prints the current screen again.
 */
package com.selmebex.app.example

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/**
 * What Android does around the app, for the start example: installs packages (`installed`),
 * prints every activity native code starts, opens this app's own ones (a singleTop one on top gets
 * the intent instead) and shows their title and text. Steps: `result ok|cancel|<code> [data URI]`
 * answers the last activity started for a result; `click` clicks the top screen's content; `up`
 * selects its Up button; `png <file>` draws it to a picture.
 */
class Screens(private val app: DartSide) {
    private val opened = mutableListOf<ActivityController<Activity>>()
    /**
     * Replaced by every start with a request code of 0 or more, so a result step always answers
     * the latest such request.
     */
    private var lastForResult: Intent? = null

    /**
     * Recomputed on every read, so it follows activities as they finish or open.
     */
    private val top: Activity get() = opened.lastOrNull { !it.get().isFinishing }?.get() ?: app.activity

    /**
     * Blank entries are skipped, so "a, ,b" installs a and b.
     */
    fun install(packages: String) = packages.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        .forEach { name -> shadowOf(app.activity.packageManager).installPackage(PackageInfo().apply { packageName = name }) }

    /** Runs one step if it is one of these; false otherwise. */
    fun step(parts: List<String>): Boolean {
        // Captured before the action, so the report and the show decision below refer to the
        // screen acted on, even if it finishes or another screen opens.
        val screen = top
        // An unknown first word returns false without idling, so the caller can treat the step as
        // a channel call instead.
        when (parts[0]) {
            "result" -> {
                // ok and cancel map to the platform codes; any other word must be an integer, or
                // toInt throws NumberFormatException.
                val code = when (parts[1]) { "ok" -> Activity.RESULT_OK; "cancel" -> Activity.RESULT_CANCELED; else -> parts[1].toInt() }
                val data = parts.getOrNull(2)?.let { Intent().setData(Uri.parse(it)) }
                // Delivered to the top screen together with the last for-result intent, which is
                // null if none has been started yet.
                shadowOf(screen).receiveResult(lastForResult, code, data)
            }
            "click" -> screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
            "up" -> screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
            "png" -> drawToPng(screen.window.decorView, File(parts[1]))
            else -> return false
        }
        app.idle()
        println("${parts.joinToString(" ")} on ${screen.javaClass.simpleName}${if (screen.isFinishing) ": finishing" else ""}")
        // If the action opened something, afterStep has already shown it; otherwise a still-open
        // screen other than MainActivity is printed again to show its new state.
        if (!afterStep() && !screen.isFinishing && screen !== app.activity) show()
        return true
    }

    /** Prints the activities started since the last step and opens this app's own; true if it did. */
    fun afterStep(): Boolean {
        // generateSequence stops at the first null, so this drains every recorded start;
        // reversed() then handles them in the opposite order to how they come off the queue.
        val started = generateSequence { shadowOf(app.activity).nextStartedActivityForResult }.toList().reversed()
        // Clears the remaining record of started activities, so the next call begins with an empty
        // queue.
        shadowOf(app.activity).clearNextStartedActivities()
        var showed = false
        for (it in started) {
            // A request code below 0 marks a plain start; 0 or more marks a start for result.
            println("=> started${if (it.requestCode >= 0) " for result ${it.requestCode}" else ""}: ${describe(it.intent)}")
            if (it.requestCode >= 0) lastForResult = it.intent
            val component = it.intent.component ?: continue
            // Skips targets in other packages, and MainActivity itself, which already runs as
            // app.activity.
            if (component.packageName != app.activity.packageName || component.className == app.activity.javaClass.name) continue
            // getActivityInfo throws NameNotFoundException for a component that the package
            // manager does not know.
            val info = app.activity.packageManager.getActivityInfo(component, 0)
            val screen = top
            // A singleTop target that is already on top gets the intent through its existing
            // controller's newIntent, not as a new instance.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && screen.javaClass.name == component.className) {
                opened.last { it.get() === screen }.newIntent(it.intent)
            } else {
                // Otherwise a new instance is built from the class name, run through setup() and
                // pushed onto opened, which makes it top.
                @Suppress("UNCHECKED_CAST")
                opened += Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, it.intent).setup()
            }
            // Idled before show, so posted work has filled in the new screen's views.
            app.idle()
            show()
            showed = true
        }
        return showed
    }

    /**
     * The title comes from the action bar when there is one, otherwise from the activity; the
     * texts are every TextView under the content view.
     */
    private fun show() = println("=> showing ${top.javaClass.simpleName} \"${top.actionBar?.title ?: top.title}\": ${texts(top.findViewById<View>(android.R.id.content)!!)}")

    /**
     * Walks depth-first with children in index order; newlines become " / " so each text stays on
     * one line, for example "A\nB" becomes "A / B".
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().replace("\n", " / "))
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Null parts are dropped, and extras that are themselves intents are described recursively
     * inside parentheses.
     */
    private fun describe(intent: Intent): String = listOfNotNull(
        intent.action, intent.data, intent.`package`?.let { "package=$it" }, intent.component?.className,
        intent.type?.let { "type=$it" },
        intent.extras?.let { extras ->
            extras.keySet().associateWith { key -> extras.get(key).let { if (it is Intent) "(${describe(it)})" else it } }
        },
    ).joinToString(" ")
}
