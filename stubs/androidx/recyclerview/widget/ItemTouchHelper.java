// Stand-in for AndroidX recyclerview's ItemTouchHelper: only its Callback and the START direction.
package androidx.recyclerview.widget;

public class ItemTouchHelper {
    public static final int START = 1 << 4;

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        // Idle flags hold both sets, then swipe (action state 1) and drag (action state 2), 8 bits each.
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | (swipeFlags << 8) | (dragFlags << 16);
        }
    }
}
