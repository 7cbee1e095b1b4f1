// Stand-in for the host app's PullToRefreshAdapterViewBase: the host is not part of this module; only what the module calls.
// A pull-to-refresh (PullToRefreshBase) around the list its subclass makes (createRefreshableView): ready to pull
// from the start when the list shows its first row at the top, from the end when it shows its last row whole.
package com.zaltatro.common.widget.listview.extra;

public class PullToRefreshAdapterViewBase<T extends android.view.View> extends PullToRefreshBase<T> {
    public PullToRefreshAdapterViewBase() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext(), null);
    }
    public PullToRefreshAdapterViewBase(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        // the layout's attributes (its visibility too) are this view's: the list shows whenever this view does
        if (mRefreshableView != null) {
            mRefreshableView.setVisibility(VISIBLE);
        }
    }
    @Override
    protected boolean isReadyForPullStart() {
        if (!(mRefreshableView instanceof android.widget.AbsListView)) {
            return false;
        }
        android.widget.AbsListView list = (android.widget.AbsListView) mRefreshableView;
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }
    @Override
    protected boolean isReadyForPullEnd() {
        if (!(mRefreshableView instanceof android.widget.AbsListView)) {
            return false;
        }
        android.widget.AbsListView list = (android.widget.AbsListView) mRefreshableView;
        int last = list.getChildCount() - 1;
        return last < 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
    public java.lang.Object setEmptyView(android.view.View a0) {
        return null;
    }
}
