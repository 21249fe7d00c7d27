/*
 * Shows a vertical floating list in which each configured symbol gets a price row above a name
 * row, and lets the user drag the list or tap a row to open the main screen for that symbol.
 * Symbol entries are split on colons: the names are kept here, and a SymbolConfig is written to
 * PriceCache. Rows are then built as TextViews. While attached to a window, the view listens to
 * PriceRepository and repaints prices on the main thread. Drag movement is reported as pixel
 * deltas to the callback set through setOnLocationUpdate, and the owner uses those deltas to move
 * the window.
 */
package com.selrolin.app.watchingPrice.view

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import com.selrolin.app.watchingPrice.R
import com.selrolin.app.watchingPrice.d.PriceRepository
import com.selrolin.app.watchingPrice.c.PriceCache
import com.selrolin.app.watchingPrice.model.KLineDataModel
import com.selrolin.app.watchingPrice.model.PriceDirection
import com.selrolin.app.watchingPrice.model.SymbolConfig
import com.selrolin.app.watchingPrice.util.Logger
import com.selrolin.app.watchingPrice.util.dp
import com.selrolin.app.watchingPrice.util.dpInt
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * fontStyle picks a size level: 0, 1 and 2 give growing text sizes and margins, and any other
 * value uses the level 1 sizes.
 */
class FloatingView(context: Context,
                   fontStyle: Int,
                   symbolList: List<String>,
                   attrs: AttributeSet? = null,
                   defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the last raw screen position seen; each reported drag delta is measured from here.
     */
    private var lastX = 0
    private var lastY = 0
    private var rawX = 0
    private var rawY = 0
    private var locationListener: ((Int, Int) -> Unit)? = null
    private val textSizeLevel = fontStyle
    /**
     * Lets a price update find its row by symbol key.
     */
    private val priceViews = mutableMapOf<String, TextView>()
    /**
     * mutableMapOf keeps insertion order, so rows are built in the order the entries were given.
     */
    private val symbolNames = mutableMapOf<String, String>()
    private val priceListener = PriceListener()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The minimum finger travel in pixels before a gesture is treated as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.floating_background)
        setPadding(dpInt(2), dpInt(6), dpInt(2), dpInt(6))
        // Each entry is expected as "symbol:name:number"; addSymbolEntry ignores entries with
        // fewer than three parts.
        for (symbol in symbolList) {
            val split = symbol.split(":")
            addSymbolEntry(split)
        }
        buildRows(context)
    }

    /**
     * A single instance is kept in a field so that the same object registered on attach can be
     * removed on detach.
     */
    private inner class PriceListener : (Map<String, KLineDataModel>) -> Unit {
        override fun invoke(priceMap: Map<String, KLineDataModel>) {
            // Posting to the main looper means the TextViews are only changed on the main thread,
            // whichever thread invokes the listener.
            handler.post {
                updatePrices(priceMap)
            }
        }

        private fun updatePrices(priceMap: Map<String, KLineDataModel>) {
            // Loops over the rows shown, not over the incoming map, so prices for symbols without
            // a row are ignored and rows with no price fall back to a white "--".
            for (entry in priceViews) {
                val model = priceMap[entry.key]
                if (model != null) {
                    val view = priceViews[entry.key]
                    // Text and colour change only when the text differs, so an unchanged price
                    // keeps its earlier trend colour.
                    if (view?.text != model.lastPrice) {
                        view?.setTextColor(pickTrendColor(model.tick))
                        view?.setText(model.lastPrice)
                    }
                } else {
                    val view = priceViews[entry.key]
                    view?.setTextColor(resources.getColor(android.R.color.white))
                    view?.setText("--")
                }
            }
        }
    }

    fun setOnLocationUpdate(listener: (Int, Int) -> Unit) {
        locationListener = listener
    }

    fun updateSymbols(symbolList: List<String>) {
        // Compares all input entries joined with no separator against all stored symbol keys
        // joined the same way; only a mismatch rebuilds the rows.
        if (symbolList.joinToString("") != symbolNames.keys.joinToString("")) {
            symbolNames.clear()
            for (item in symbolList) {
                addSymbolEntry(item.split(":"))
            }
            // The old rows are removed before buildRows adds the new ones, so they are not stacked
            // beneath.
            removeAllViews()
            buildRows(context)
        }
    }

    override fun onAttachedToWindow() {
        // Adding the listener here and removing it on detach keeps updates flowing only while the
        // view is in a window.
        PriceRepository.instance.addListener(priceListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        PriceRepository.instance.removeListener(priceListener)
        super.onDetachedFromWindow()
    }

    // Takes over the gesture once the finger has moved past the touch slop, so the window can be dragged
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onInterceptTouchEvent(event)
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                // Returning false on down leaves the tap with the child TextViews, so their click
                // listeners still fire.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                // For example, with a slop of 8, a down at x 100 followed by a move to x 110 is
                // intercepted, and later events go to onTouchEvent.
                return Math.abs(lastX - rawX) >= touchSlop || Math.abs(lastY - rawY) >= touchSlop
            }
            else -> return super.onInterceptTouchEvent(event)
        }
    }

    /**
     * Always returns true, so the rest of the gesture keeps arriving here once it has been
     * intercepted.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event?.action) {
            MotionEvent.ACTION_MOVE -> {
                Logger.log("FloatingViewManager", "onMove")
                rawX = event!!.rawX.toInt()
                rawY = event.rawY.toInt()
                val deltaX = rawX - lastX
                val deltaY = rawY - lastY
                locationListener?.invoke(deltaX, deltaY)
                // Moving the reference point forward makes each callback carry only the movement
                // since the previous event; for example, x going 100, 110, 115 reports deltas of
                // 10 and then 5.
                lastX = rawX
                lastY = rawY
            }
        }
        return true
    }

    private fun pickTrendColor(trend: PriceDirection?): Int = when(trend) {
        PriceDirection.Down -> resources.getColor(R.color.downColor)
        PriceDirection.Up -> resources.getColor(R.color.upColor)
        else -> resources.getColor(android.R.color.white)
    }

    private fun buildRows(context: Context) {
        // The index is kept so the last symbol's name row can skip its bottom margin.
        for (entry in symbolNames.keys.mapIndexed { index, symbol -> index to symbol }) {
            val index = entry.first
            val symbol = entry.second
            // Seeds each row with the repository's current price, so a value can show before the
            // first listener call.
            val priceModel = PriceRepository.instance.getPrice(symbol)
            val onClickListener = View.OnClickListener {
                openHomeTab(context, symbol)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            TextView(context).apply {
                text = valueOrDash(priceModel?.lastPrice)
                // TextView.textSize is in sp; at level 1 the price is 16sp and the name 10sp.
                textSize = textSizeFor(textSizeLevel)
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                val trend = priceModel?.tick
                setTextColor(pickTrendColor(trend))
            }.run {
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                params.gravity = android.view.Gravity.CENTER_HORIZONTAL
                addView(this, params)
                setOnClickListener(onClickListener)
                priceViews[symbol] = this
            }
            TextView(context).apply {
                text = symbolNames[symbol]
                textSize = symbolSizeFor(textSizeLevel)
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                setTextColor(resources.getColor(R.color.symbolColor))
            }.run {
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // The margin only separates one symbol's pair of rows from the next, so nothing is
                // added below the final name.
                if (index != symbolNames.keys.size - 1) {
                    params.bottomMargin = getItemMargin(textSizeLevel).toInt()
                }
                setOnClickListener(onClickListener)
                addView(this, params)
            }
        }
    }

    private fun addSymbolEntry(list: List<String>) {
        if (list.size > 2) {
            symbolNames[list[0]] = list[1]
            // The third part becomes an integer, falling back to 2 when it does not parse; for
            // example, "X:Y:abc" stores 2.
            PriceCache.prices[list[0]] = SymbolConfig(list[0], list[2].toIntOrNull()?: 2)
        }
    }

    private fun openHomeTab(context: Context, symbol: String) {
        // Tries the first activity class and, if it cannot be loaded, uses the second.
        val clazz = try {
            Class.forName("com.selmebex.app.MainActivity")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            Class.forName("com.selrolin.app.MainActivity")
        }
        val intent = Intent(context, clazz).apply {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context used to start the activity is not
            // an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("extra_from_floating_key", true)
            putExtra(
                "extra_url_key",
                "bybitapp://open/home?tab=2&symbol=$symbol&from=floating"
            )
        }
        context.startActivity(intent)
    }

    private fun textSizeFor(level: Int): Float = when(level) {
        0 -> 14f
        1 -> 16f
        2 -> 18f
        else -> 16f
    }

    private fun symbolSizeFor(level: Int): Float = when(level) {
        0 -> 8f
        1 -> 10f
        2 -> 12f
        else -> 10f
    }

    private fun getItemMargin(level: Int): Float = when (level) {
        0 -> 3f.dp
        1 -> 4f.dp
        2 -> 5f.dp
        else -> 4f.dp
    }

    private fun valueOrDash(s: String?): String = s ?: "--"
}
