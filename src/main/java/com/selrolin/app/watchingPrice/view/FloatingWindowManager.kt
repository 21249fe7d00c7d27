/*
 * Owns the overlay window that holds a FloatingView, adding it to or removing it from the
 * WindowManager as each PriceUpdateConfig arrives. updateFromConfig compares the enable flag and
 * fontStyle with the stored windowShown and windowSize to choose between showing, hiding,
 * recreating the view or just passing on a new symbol list. showWindow builds the view, wires drag
 * deltas into the window's layout params and adds the window.
 */
package com.selrolin.app.watchingPrice.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import com.selrolin.app.watchingPrice.model.PriceUpdateConfig
import com.selrolin.app.watchingPrice.util.Logger
import com.selrolin.app.watchingPrice.util.dp
import com.selrolin.app.watchingPrice.util.dpInt

class FloatingWindowManager constructor(private val context: Context) {

    private var floatingView: FloatingView? = null
    private var windowShown = false
    private var windowSize = 1
    private var layoutParams: WindowManager.LayoutParams? = null
    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val estimatedWindowHeight: Float = 83f.dp

    // Falls back to 24dp when the system status bar height is unavailable
    private fun readStatusBarHeight(): Int {
        // getIdentifier returns 0 when the dimension does not exist, which leads to the 24dp
        // fallback below.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        return if (statusBarHeight == 0) dpInt(24) else statusBarHeight
    }

    /**
     * windowSize carries the config's fontStyle, so a larger text level also gets a wider window.
     */
    private fun computeWindowWidth(): Float = when(windowSize) {
        0 -> 70f.dp
        1 -> 80f.dp
        2 -> 90f.dp
        else -> 80f.dp
    }

    private fun showWindow(windowSize: Int, symbolList: List<String>) {
        Logger.log("FloatingViewManager", "initWindow $windowSize, topicList ${symbolList.joinToString(",")}")
        floatingView = FloatingView(context, windowSize, symbolList)
        // Each drag delta shifts the window's x and y and is applied at once through
        // updateViewLayout.
        floatingView?.setOnLocationUpdate { x, y ->
            layoutParams!!.let { params ->
                params.x += x
                params.y += y
                val statusBarHeight = readStatusBarHeight()
                // Keeps the window's top from going above the status bar; for example, with a 63px
                // bar a y of 20 becomes 63. x is not clamped.
                params.y = if (params.y < statusBarHeight) statusBarHeight else params.y
                windowManager.updateViewLayout(floatingView, params)
            }
        }
        // Existing params are reused if present; hideWindow clears them, so a window shown after a
        // hide starts from the default position.
        if (layoutParams == null) {
            createLayoutParams()
        }
        windowManager.addView(floatingView, layoutParams)
    }

    private fun createLayoutParams() {
        layoutParams = WindowManager.LayoutParams().apply {
            // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets keys and touches outside the
            // window reach the apps beneath it.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = computeWindowWidth().toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // With left-top gravity, x and y are offsets from the screen's top-left corner.
            gravity = Gravity.LEFT or Gravity.TOP
            // The window starts two thirds of the way down and across; on a 1080x2400 screen that
            // is x 720 and y 1600.
            y = context.resources.displayMetrics.heightPixels * 2 / 3
            x = context.resources.displayMetrics.widthPixels * 2 / 3
        }
    }

    fun hideWindow() {
        // Removes the view only while windowShown is still true, which is why updateFromConfig
        // calls this before changing that flag.
        if (windowShown && floatingView != null) {
            windowManager.removeView(floatingView)
            floatingView = null
            layoutParams = null
        }
    }

    fun updateFromConfig(uiConfig: PriceUpdateConfig) {
        Logger.log(
            "FloatingViewManager",
            "updateUIConfig windowSize ${uiConfig.fontStyle} symbol ${uiConfig.topicList.joinToString(",")}"
        )
        if (uiConfig.enable != windowShown) {
            hideWindow()
            windowShown = uiConfig.enable
            if (windowShown) {
                windowSize = uiConfig.fontStyle
                showWindow(uiConfig.fontStyle, uiConfig.topicList)
            }
        } else if (windowShown && uiConfig.fontStyle != windowSize) {
            hideWindow()
            windowSize = uiConfig.fontStyle
            showWindow(uiConfig.fontStyle, uiConfig.topicList)
        } else if (windowShown) {
            // When the window is shown and the size is unchanged, only the symbol rows are
            // refreshed, and the window keeps its position.
            floatingView?.updateSymbols(uiConfig.topicList)
        }
    }
}
