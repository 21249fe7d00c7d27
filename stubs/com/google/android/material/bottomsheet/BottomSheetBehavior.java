// Stand-in for Material's BottomSheetBehavior, one per sheet view. A collapsed sheet
// is moved down so that only its peek height shows. Dragging the sheet up expands it (fully
// shown), dragging it down collapses it; each change of state is reported to the callbacks.
package com.google.android.material.bottomsheet;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    private static final Map<View, BottomSheetBehavior<?>> BEHAVIORS = new WeakHashMap<>();
    private final V view;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int peekHeight;
    private int state = STATE_COLLAPSED;
    private float downY;
    private float downTranslation;

    private BottomSheetBehavior(V view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        view.setOnTouchListener((v, event) -> drag(event));
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        BottomSheetBehavior<?> behavior = BEHAVIORS.get(view);
        if (behavior == null) {
            BottomSheetBehavior<V> created = new BottomSheetBehavior<>(view);
            BEHAVIORS.put(view, created);
            return created;
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        place();
    }

    /** The sheet is never hidden here: only expanded or collapsed. */
    public void setHideable(boolean hideable) {
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    private int collapsedTranslation() {
        return Math.max(0, view.getHeight() - peekHeight);
    }

    private void place() {
        view.setTranslationY(state == STATE_EXPANDED ? 0 : collapsedTranslation());
    }

    // The sheet follows the finger between expanded and collapsed; on release it settles in the
    // direction it was dragged (a tap changes nothing).
    private boolean drag(MotionEvent event) {
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                downTranslation = view.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationY(Math.max(0, Math.min(collapsedTranslation(), downTranslation + dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles by drag direction alone and jumps without animation, where the library
                // also weighs speed and distance.
                int newState = dy < 0 ? STATE_EXPANDED : dy > 0 ? STATE_COLLAPSED : state;
                boolean changed = newState != state;
                state = newState;
                place();
                if (changed) {
                    // Only the final state is reported, never dragging or settling, and onSlide is
                    // never called.
                    for (BottomSheetCallback callback : new ArrayList<>(callbacks)) callback.onStateChanged(view, state);
                }
                return true;
            default:
                return false;
        }
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
