// Stand-in for AndroidX recyclerview's ItemTouchHelper: only its Callback, with the names the
// callers use: t (makeMovementFlags), y (onMove), B (onSwiped), r (isLongPressDragEnabled),
// q (isItemViewSwipeEnabled).
package androidx.recyclerview.widget;

public class ItemTouchHelper {
    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void B(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean r() {
            return true;
        }

        public boolean q() {
            return true;
        }

        // Idle flags hold both sets, then swipe (action state 1) and drag (action state 2), 8 bits each.
        public static int t(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | (swipeFlags << 8) | (dragFlags << 16);
        }
    }
}
