package com.braze.ui.contentcards.i;

/**
 * Callbacks used by {@link c} for the items of the list.
 */
public interface b {

    /**
     * Returns whether or not the item is eligible to be swiped.
     *
     * @param position the position of the item.
     */
    boolean a(int position);

    /**
     * Called for the item at the given position.
     *
     * @param position the position of the item.
     */
    void b(int position);
}
