/*
 * ItemTouchHelper callback that allows swiping toward the start edge only, with no dragging or
 * moving. It defers to the listener: the listener's a decides, per adapter position, whether an
 * item can be swiped. The listener's b receives the position once a swipe completes.
 */
package com.braze.ui.contentcards.i;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class c extends ItemTouchHelper.Callback {
    private final b listener;

    public c(b listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // no drag flags; swipe flags only for items that allow it
        return makeMovementFlags(0, listener.a(viewHolder.getBindingAdapterPosition()) ? ItemTouchHelper.START : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        listener.b(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
    
}
