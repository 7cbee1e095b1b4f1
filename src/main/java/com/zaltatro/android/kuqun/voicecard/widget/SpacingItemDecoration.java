package com.zaltatro.android.kuqun.voicecard.widget;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

/**
 * Margins of a list's items by place: each array holds six values, {first start, first end,
 * middle start, middle end, last start, last end}; the first array goes left/right, the second
 * (may be null) top/bottom. A lone item takes the first item's values.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int[] horizontal;
    private final int[] vertical;

    public SpacingItemDecoration(int[] horizontal, int[] vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int slot = position <= 0 ? 0 : (position == count - 1 ? 4 : 2);
        if (horizontal != null && horizontal.length >= 6) {
            outRect.left = horizontal[slot];
            outRect.right = horizontal[slot + 1];
        }
        if (vertical != null && vertical.length >= 6) {
            outRect.top = vertical[slot];
            outRect.bottom = vertical[slot + 1];
        }
    }
}
