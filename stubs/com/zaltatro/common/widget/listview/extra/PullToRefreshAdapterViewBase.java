// Stand-in for the host app's PullToRefreshAdapterViewBase: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview.extra;

public class PullToRefreshAdapterViewBase<T> {
    public PullToRefreshAdapterViewBase() {
    }
    public java.lang.Object onRefreshComplete() {
        return null;
    }
    public com.zaltatro.android.common.widget.FloatingGroupExpandableListView getRefreshableView() {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public PullToRefreshAdapterViewBase(android.content.Context a0, android.util.AttributeSet a1) {
    }
    protected android.view.View createRefreshableView(android.content.Context a0, android.util.AttributeSet a1) {
        return null;
    }
    public java.lang.Object getPullToRefreshScrollDirection() {
        return null;
    }
    public java.lang.Object setEmptyView(android.view.View a0) {
        return null;
    }
}
