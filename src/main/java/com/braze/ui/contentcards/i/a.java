/*
 * Spaces RecyclerView items apart by a divider-height dimension and keeps them centred within a
 * maximum-width dimension. Both sizes are read once, in the constructor, from the application
 * context's resources. getItemOffsets adds the top gap only above position 0. It adds the bottom
 * gap below every item except those the adapter flags.
 */
package com.braze.ui.contentcards.i;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.appboy.ui.R;

public class a extends RecyclerView.ItemDecoration {
    private final Context context;
    private final int dividerHeight;
    private final int maxWidth;

    public a(Context context) {
        this.context = context.getApplicationContext();
        this.dividerHeight = getDividerHeight();
        this.maxWidth = getMaxWidth();
    }

    private int getMaxWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_max_width);
    }

    private int getDividerHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_divider_height);
    }

    // Horizontal inset that keeps the cards within the maximum width
    private int getSideInset(final int width) {
        // Example: a parent width of 1200 and a max width of 800 give (1200-800)/2 = 200 px on
        // each side; a parent narrower than the max width gets 0.
        return Math.max((width - maxWidth) / 2, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        final boolean isLast = parent.getAdapter() instanceof com.braze.ui.contentcards.e.c
                && ((com.braze.ui.contentcards.e.c) parent.getAdapter()).f(position);
        outRect.top = position == 0 ? dividerHeight : 0;
        outRect.bottom = !isLast ? dividerHeight : 0;
        outRect.left = getSideInset(parent.getWidth());
        outRect.right = getSideInset(parent.getWidth());
    }
}
