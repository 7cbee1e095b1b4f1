/*
 * Pull-to-refresh wrapper around a vertical RecyclerView: the base class asks it to create the
 * refreshable view and whether the list may currently be pulled at its start or end.
 * createRecyclerView builds the list, gives it a fixed id and turns off the platform over-scroll
 * effect. The pull checks delegate to isAtTop and isAtBottom, which compare attached children
 * against mRefreshableView's bounds. On API 9 and above the list is an inner subclass that reports
 * every over-scroll to OverscrollHelper, so the outer view can react to flings past the edges.
 */
package com.zaltatro.android.kuqun.voicecard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.common.widget.listview.extra.OverscrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class KuqunPullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {


    public KuqunPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView;
        // On API 9+ the overscroll-aware subclass is used so overScrollBy reaches
        // OverscrollHelper; older versions fall back to KuqunRecyclerView without that hook.
        if (Build.VERSION.SDK_INT >= 9) {
            recyclerView = new OverscrollRecyclerView(context, attrs);
        } else {
            recyclerView = new KuqunRecyclerView(context, attrs);
        }
        recyclerView.setId(R.id.a7);
        // Disables the platform edge effect so only the pull-to-refresh behaviour shows when
        // dragging past an end.
        ViewCompat.setOverScrollMode(recyclerView,ViewCompat.OVER_SCROLL_NEVER);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isAtTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isAtBottom();
    }

    /**
     * At top with no attached child, or when the first attached child is at adapter position 0
     * or 1 and its top is not above the list's top. Position 1 sitting exactly at the top does
     * not count.
     */
    private boolean isAtTop() {
        boolean isAtTop = false;
        RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        // No attached child counts as being at the top, so an empty list can always be pulled
        // down.
        if (layoutManager.getChildCount() == 0) {
            return true;
        }
        // Uses the adapter position of the first attached child, not its child index, since
        // recycled children are attached in any adapter range.
        int pos = layoutManager.getPosition(layoutManager.getChildAt(0));
        if (pos <= 1) {
            View childAt = mRefreshableView.getChildAt(0);
            // Examples: position 0 with child top 0 and list top 0 gives true; position 1 with top
            // 0 gives false; position 1 with top 5 gives true; position 2 never qualifies.
            if (null != childAt) {
                // 第二项的顶部正好与容器顶部重合时不算到顶
                if(pos == 1 && childAt.getTop() == mRefreshableView.getTop()){
                    isAtTop = false;
                }else{
                    isAtTop = childAt.getTop() >= mRefreshableView.getTop();
                }
            }
        }
        return isAtTop;
    }

    /**
     * True when the adapter is null or empty, or when the last visible position is within one of
     * the last index and that child's bottom is not below the list's bottom; a layout manager that
     * is not a LinearLayoutManager gives false.
     */
    private boolean isAtBottom() {
        boolean isAtBottom = true;
        RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        }

        // With 10 items lastIndex is 9, so a last visible position of 8 or 9 passes to the bottom
        // check.
        int lastIndex = adapter.getItemCount() - 1;
        RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            if (lastVisiblePosition >= lastIndex - 1) {
                // Converts the adapter position to a child index, e.g. first visible 5 and last
                // visible 9 gives child 4.
                final int childIndex = lastVisiblePosition - linearLayoutManager.findFirstVisibleItemPosition();

                final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    isAtBottom = lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
                } else {
                    isAtBottom = false;
                }
            } else {
                isAtBottom = false;
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            if (lastVisiblePosition >= lastIndex - 1) {
                final int childIndex = lastVisiblePosition - gridLayoutManager.findFirstVisibleItemPosition();

                final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    isAtBottom = lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
                } else {
                    isAtBottom = false;
                }
            } else {
                isAtBottom = false;
            }

        } else {
            isAtBottom = false;
        }
        return isAtBottom;
    }

    /**
     * Estimates vertical scroll by assuming every item has the first visible item's height.
     */
    private int getScollYDistance() {
        RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();
        int position=0;
        int top=0;
        int itemHeight=0;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
             position = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
             top=firstVisiableChildView.getTop();
             itemHeight = firstVisiableChildView.getHeight();
        }
        // Example: position 3, item height 100 and top -40 give 3 * 100 + 40 = 340; a non-linear
        // layout manager leaves everything 0 and returns 0.
        return position * itemHeight - top;
    }


    /**
     * Created by createRecyclerView on API 9+; the View framework calls overScrollBy whenever
     * scrolling runs past an edge.
     */
    @TargetApi(9)
    final class OverscrollRecyclerView extends KgDataRecylerView {

        public OverscrollRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The superclass runs first so normal scrolling and its return value stay unchanged;
            // the helper is then told about the same deltas with this class's overscroll range.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(KuqunPullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, getOverscrollRange(),
                    isTouchEvent);

            return returnValue;
        }

        /**
         * 第一个子视图超出可见区域（去掉上下内边距）的高度
         */
        private int getOverscrollRange() {
            int childSize = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // Example: child height 1200, view height 1000 and padding 20 top and bottom give
                // 1200 - 960 = 240; a child that fits is clamped to 0.
                childSize = Math.max(0, child.getHeight()
                        - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return childSize;
        }
    }
}
