/*
 * Two helpers for the examples: a loop that idles the main looper until a condition holds, bounded
 * by real time, and a snapshot of a view's current drawing saved as a PNG file.
 */
package com.selmebex.app.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs the main looper until [condition] holds or [ms] milliseconds pass; whether it holds. */
fun runMainLooperUntil(ms: Long = 5000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // The condition is checked once more at the end, so a condition that came true during the last
    // idle still returns true.
    return condition()
}

/** Draws [view] as it is now into a PNG [file] (making its folder). */
fun drawToPng(view: View, file: File) {
    // The view must already be laid out, because a width or height of 0 makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
