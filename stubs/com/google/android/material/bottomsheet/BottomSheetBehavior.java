// Stand-in for Material's BottomSheetBehavior, one per sheet view, with the names the
// callers use: q0 (setPeekHeight), o0 (setHideable), S (addBottomSheetCallback). A collapsed sheet
// is moved down so that only its peek height shows; it is not dragged, so it stays collapsed.
package com.google.android.material.bottomsheet;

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
    private boolean hideable;

    private BottomSheetBehavior(V view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        BottomSheetBehavior<?> behavior = BEHAVIORS.get(view);
        if (behavior == null) {
            BottomSheetBehavior<V> created = new BottomSheetBehavior<>(view);
            BEHAVIORS.put(view, created);
            view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> created.place());
            return created;
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public void q0(int peekHeight) {
        this.peekHeight = peekHeight;
        place();
    }

    public void o0(boolean hideable) {
        this.hideable = hideable;
    }

    public void S(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    private void place() {
        view.setTranslationY(Math.max(0, view.getHeight() - peekHeight));
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
