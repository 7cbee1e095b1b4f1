/*
 * Wraps a FloatingGroupExpandableListView in the pull-to-refresh base so the list scrolls
 * vertically and can be pulled at its ends. createRefreshableView builds the inner list. On API 9
 * and above it picks a subclass that reports each overscroll to OverscrollHelper along with this
 * wrapper; otherwise it picks a plain subclass. Both subclasses send setEmptyView to the wrapper
 * and expose the list's own implementation as setEmptyViewInternal.
 */
package com.zaltatro.android.kuqun.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.common.widget.FloatingGroupExpandableListView;
import com.zaltatro.common.widget.listview.extra.EmptyViewMethodAccessor;
import com.zaltatro.common.widget.listview.extra.OverscrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class PullFloatingExpandableListView extends PullToRefreshAdapterViewBase<FloatingGroupExpandableListView> {

    public PullFloatingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    protected FloatingGroupExpandableListView createListView(Context context, AttributeSet attrs) {
        final FloatingGroupExpandableListView lv;
        // Overscroll hooks exist from Gingerbread (API 9), so older devices get the subclass
        // without the overScrollBy override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new OverscrollExpandableListView(context, attrs);
        } else {
            lv = new LegacyExpandableListView(context, attrs);
        }

        // The inner list takes the platform list id android.R.id.list.
        lv.setId(android.R.id.list);
        return lv;
    }

    class LegacyExpandableListView extends FloatingGroupExpandableListView implements EmptyViewMethodAccessor {

        public LegacyExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Redirects to the wrapper, which can reach the list's own method through
            // setEmptyViewInternal.
            PullFloatingExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    @TargetApi(9)
    final class OverscrollExpandableListView extends LegacyExpandableListView {

        public OverscrollExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Super's result is returned unchanged, and the helper call below has effect only on
            // the wrapper.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullFloatingExpandableListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
