/*
 * Checks the content-card list parts under Robolectric against three cards with ids a, b and c.
 * list lays out a RecyclerView of a given width holding those cards, and offsets asks
 * CardsDecoration for each child's spacing. The tests compare those offsets, a SwipeCallback's
 * movement flags and swipe report, and DefaultHandler's answers.
 */
package com.braze.ui.contentcards

import android.app.Application
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.appboy.models.cards.Card
import com.appboy.ui.actions.IAction
import com.braze.ui.contentcards.e.c as CardsAdapter
import com.braze.ui.contentcards.g.a as DefaultHandler
import com.braze.ui.contentcards.i.a as CardsDecoration
import com.braze.ui.contentcards.i.b as SwipeListener
import com.braze.ui.contentcards.i.c as SwipeCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentCardsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cards = listOf("a", "b", "c").map { Card(JSONObject().put("id", it)) }
    /**
     * The widest a card may be and the vertical gap between cards, both read from the library's
     * resources so the expectations follow its dimensions.
     */
    private val max = app.resources.getDimensionPixelSize(com.appboy.ui.R.dimen.com_braze_content_cards_max_width)
    private val gap = app.resources.getDimensionPixelSize(com.appboy.ui.R.dimen.com_braze_content_cards_divider_height)

    private fun list(width: Int) = RecyclerView(app, null).apply {
        adapter = CardsAdapter(cards)
        // Exact width so the decoration sees the chosen width; unspecified height so the list
        // grows to hold all three cards.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, width, measuredHeight)
    }

    private fun offsets(list: RecyclerView) = (0 until list.childCount).map { i ->
        Rect().also { CardsDecoration(app).getItemOffsets(it, list.getChildAt(i), list, RecyclerView.State()) }
    }

    @Test
    fun decorationSpacesCardsAndKeepsThemWithinTheMaximumWidth() {
        // At max + 200 the 200 spare pixels are split, 100 on each side. Only the first card gets
        // a top gap, and only the last lacks a bottom gap.
        assertEquals(listOf(Rect(100, gap, 100, gap), Rect(100, 0, 100, gap), Rect(100, 0, 100, 0)), offsets(list(max + 200)))
        // At a width below max there is no spare width, so there are no side offsets.
        assertEquals(listOf(0, 0, 0), offsets(list(max - 50)).map { it.left + it.right })
    }

    @Test
    fun onlyAllowedCardsSwipeAndASwipeReportsThePosition() {
        val list = list(max)
        val swiped = mutableListOf<Int>()
        val callback = SwipeCallback(object : SwipeListener {
            // The listener allows a swipe at every position except 1 and records each position
            // reported as swiped.
            override fun a(position: Int) = position != 1
            override fun b(position: Int) {
                swiped += position
            }
        })
        val holders = cards.indices.map { list.findViewHolderForAdapterPosition(it) }
        // shr 8 drops the idle-state byte of ItemTouchHelper's flags and leaves the swipe
        // directions. 16 is START, so cards 0 and 2 swipe toward the start and card 1 cannot swipe
        // at all.
        assertEquals(listOf(16, 0, 16), holders.map { callback.getMovementFlags(list, it) shr 8 })
        callback.onSwiped(holders[2], ItemTouchHelper.START)
        assertEquals(listOf(2), swiped)
    }

    @Test
    fun defaultHandlerConsumesNoAction() {
        DefaultHandler().b(app, cards[0])
        assertFalse(DefaultHandler().a(app, cards[0], object : IAction {}))
    }
}
