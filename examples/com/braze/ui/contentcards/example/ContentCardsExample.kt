/*
 * Builds a RecyclerView of three cards made from JSON, using the content-cards adapter and item
 * decoration. It measures and lays the list out at a given width and prints each card's offsets
 * and bounds. It then runs the swipe callback card by card and calls the default handler. The
 * listener handed to the callback answers from each card's dismissible flag and records every
 * position it is told about, so the printed list shows which positions the callback reported. Each
 * list is built fresh by list(), so each width gets its own layout pass.
 */
package com.braze.ui.contentcards.example

import android.app.Application
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.appboy.models.cards.Card
import com.appboy.ui.actions.IAction
import com.braze.ui.contentcards.e.c as CardsAdapter
import com.braze.ui.contentcards.g.a as DefaultHandler
import com.braze.ui.contentcards.i.a as CardsDecoration
import com.braze.ui.contentcards.i.b as SwipeListener
import com.braze.ui.contentcards.i.c as SwipeCallback
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The content-cards UI parts on a list of three cards of our own: the decoration's offsets and the
 * laid-out cards on a list wider and one narrower than the maximum card width, the swipe callback
 * (only dismissible cards swipe, a swipe reports the position) and the default handler.
 * Run: mvn -q test -Dtest=ContentCardsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentCardsExample {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Order matters: the adapter, the decoration loop and the swipe listener all index this list
     * by position, and the middle card is the only one that is not dismissible.
     */
    private val cards = listOf(card("welcome", true), card("terms-update", false), card("promo", true))

    /**
     * Only the id and dismissible keys are set; the listener below reads dismissible back from
     * forJsonPut().
     */
    private fun card(id: String, dismissible: Boolean) = Card(JSONObject().put("id", id).put("dismissible", dismissible))

    @Test
    fun run() {
        val maxWidth = app.resources.getDimensionPixelSize(com.appboy.ui.R.dimen.com_braze_content_cards_max_width)
        println("== 9.1 item decoration (maximum card width $maxWidth px)")
        // One width is 320 px above the maximum and one is 120 px below it; for example, a 400 px
        // maximum gives 720 and 280 px.
        for (width in listOf(maxWidth + 320, maxWidth - 120)) {
            val list = list(width)
            println("list $width px wide:")
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                // A fresh decoration and an empty RecyclerView.State are used only to ask for
                // offsets; the child's own bounds come from the layout done in list().
                val offsets = Rect().also { CardsDecoration(app).getItemOffsets(it, child, list, RecyclerView.State()) }
                println("  card ${cards[i].id}: offsets left ${offsets.left} top ${offsets.top} right ${offsets.right} bottom ${offsets.bottom}; " +
                    "laid out at x ${child.left}..${child.right}, y ${child.top}..${child.bottom}")
            }
            println("  list height ${list.height}")
        }

        println("== 9.2 swipe callback")
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so this
        // list must be laid out before the loop below.
        val list = list(maxWidth)
        val swiped = mutableListOf<Int>()
        val callback = SwipeCallback(object : SwipeListener {
            // Swipe permission per position comes from the card's JSON: true for welcome and
            // promo, false for terms-update.
            override fun a(position: Int) = cards[position].forJsonPut().getBoolean("dismissible")
            override fun b(position: Int) {
                swiped += position
            }
        })
        println("long-press drag: ${callback.isLongPressDragEnabled()}, swipe enabled: ${callback.isItemViewSwipeEnabled()}")
        for (i in cards.indices) {
            val holder = list.findViewHolderForAdapterPosition(i)
            // Takes bits 8..15 of the packed movement flags, the byte where ItemTouchHelper keeps
            // swipe directions; 0 means the card allows no swipe.
            val swipeFlags = callback.getMovementFlags(list, holder) shr 8 and 0xFF
            println("  card ${cards[i].id}: swipe directions $swipeFlags${if (swipeFlags == 0) " (not swipeable)" else " (START)"}, " +
                "moves: ${callback.onMove(list, holder, holder)}")
            // Only cards with swipe directions are swiped, and those flags are passed as the
            // direction; each position the listener's b receives is added to swiped.
            if (swipeFlags != 0) callback.onSwiped(holder, swipeFlags)
        }
        println("swipes reported for positions $swiped")

        println("== 9.3 default handler")
        val handler = DefaultHandler()
        // b runs first with the first card, then a with an empty IAction; the printed value is
        // whatever a returns.
        handler.b(app, cards[0])
        println("card ${cards[0].id}: action consumed ${handler.a(app, cards[0], object : IAction {})}")
    }

    private fun list(width: Int) = RecyclerView(app, null).apply {
        adapter = CardsAdapter(cards)
        addItemDecoration(CardsDecoration(app))
        // Width is EXACTLY the given pixels while height is UNSPECIFIED, and layout() takes the
        // measured height, so the list is as tall as it measures at that width.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, width, measuredHeight)
    }
}
