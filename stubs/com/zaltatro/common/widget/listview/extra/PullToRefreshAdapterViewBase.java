// Stand-in for the host app's PullToRefreshAdapterViewBase: the host is not part of this module; only what the module calls.
// A frame holding the list its subclass makes (createRefreshableView); pulling is not stood in: the
// refresh listener is kept and never called.
package com.zaltatro.common.widget.listview.extra;

public class PullToRefreshAdapterViewBase<T extends android.view.View> extends android.widget.FrameLayout {
    private android.view.View refreshableView;
    private PullToRefreshBase.OnRefreshListener2<T> refreshListener;

    public PullToRefreshAdapterViewBase() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext(), null);
    }
    public PullToRefreshAdapterViewBase(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public java.lang.Object onRefreshComplete() {
        return null;
    }
    /** The list, made on first use and added to this frame. */
    public com.zaltatro.android.common.widget.FloatingGroupExpandableListView getRefreshableView() {
        if (refreshableView == null) {
            refreshableView = createRefreshableView(getContext(), null);
            if (refreshableView != null) {
                addView(refreshableView, new android.widget.FrameLayout.LayoutParams(-1, -1));
            }
        }
        return (com.zaltatro.android.common.widget.FloatingGroupExpandableListView) refreshableView;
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
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }
}
