package com.zaltatro.android.kuqun.voicecard.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list: each array holds six values, the (start, end) pair of the first
 * item, of the middle items and of the last item. The first array is along the list's
 * horizontal axis (left, right), the second along the vertical one (top, bottom).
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
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // With one item, it is both first (its start) and last (its end).
        int start = position == 0 ? 0 : (position == count - 1 ? 4 : 2);
        int end = position == count - 1 ? 5 : (position == 0 ? 1 : 3);
        outRect.set(horizontal[start], vertical[start], horizontal[end], vertical[end]);
    }
}
