/*
 * Gives a grid of spanCount columns its outer paddings and inner spacings by setting each cell's
 * offsets. The left and right offsets are worked out from the column, and the top and bottom
 * offsets from the row.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the recharge grid: outer paddings around the whole grid and spacings between cells.
 */
public class RechargeItemDecoration extends RecyclerView.ItemDecoration {

    private final GridParams params;

    public RechargeItemDecoration(GridParams params) {
        this.params = params;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets at all, and outRect is left as it came
        // in.
        if (position < 0) {
            return;
        }
        int span = params.spanCount;
        int column = position % span;
        int count = state.getItemCount();
        // The row count is rounded up, so 10 items in 4 columns make 3 rows, and only row 2 gets
        // bottomPadding.
        int rows = (count + span - 1) / span;
        int row = position / span;
        // Each cell takes an equal share of the outer paddings and inner spacings.
        int total = params.leftPadding + params.rightPadding + params.horizontalSpacing * (span - 1);
        // Worked example with span 4, left and right padding 16 and spacing 8. The total is 56 and
        // the share is 14. Columns 0 to 3 get left/right offsets of 16/-2, 10/4, 4/10 and -2/16.
        // Each neighbouring pair adds up to 8, and the outer edges stay 16. Some offsets are
        // negative by design, and integer division drops any remainder of total/span.
        int share = total / span;
        outRect.left = params.leftPadding + column * (params.horizontalSpacing - share);
        outRect.right = share - outRect.left;
        outRect.top = row == 0 ? params.topPadding : params.verticalSpacing;
        outRect.bottom = row == rows - 1 ? params.bottomPadding : 0;
    }

    public static class GridParams {
        public int spanCount;
        public int leftPadding;
        public int topPadding;
        public int rightPadding;
        public int bottomPadding;
        public int horizontalSpacing;
        public int verticalSpacing;

        public GridParams(int spanCount, int leftPadding, int topPadding, int rightPadding,
                int bottomPadding, int horizontalSpacing, int verticalSpacing) {
            this.spanCount = spanCount;
            this.leftPadding = leftPadding;
            this.topPadding = topPadding;
            this.rightPadding = rightPadding;
            this.bottomPadding = bottomPadding;
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
