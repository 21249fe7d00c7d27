package com.braze.ui.contentcards.i;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-only touch callback. The listener's a decides per adapter position whether an item may be
 * swiped. Swipes are reported through b.
 */
public class c extends ItemTouchHelper.Callback {
    private final b d;

    public c(b listener) {
        this.d = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // no drag flags; swipe flags only for items that allow it
        return t(0, d.a(viewHolder.j()) ? 16 : 0);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Passes the adapter position, not the holder, to the listener.
        d.b(viewHolder.j());
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public boolean q() {
        return true;
    }
    
}
