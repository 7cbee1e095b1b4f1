package com.zaltatro.android.kuqun.voicecard.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offsets for a horizontal card list. Each array holds six values: first item (left, right),
 * middle items (left, right), last item (left, right); the second array gives top and bottom in
 * the same order. A null array means no offsets on that axis.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int[] margins;
    private int[] verticalMargins;

    public SpacingItemDecoration(int[] margins, int[] verticalMargins) {
        this.margins = margins;
        this.verticalMargins = verticalMargins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // With one item, it is both first (its start) and last (its end).
        int start = position == 0 ? 0 : (position == count - 1 ? 4 : 2);
        int end = position == count - 1 ? 5 : (position == 0 ? 1 : 3);
        if (margins != null && margins.length >= 6) {
            outRect.left = margins[start];
            outRect.right = margins[end];
        }
        if (verticalMargins != null && verticalMargins.length >= 6) {
            outRect.top = verticalMargins[start];
            outRect.bottom = verticalMargins[end];
        }
    }
}
