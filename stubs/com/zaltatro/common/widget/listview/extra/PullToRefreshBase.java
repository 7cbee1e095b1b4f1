// Stand-in for the host app's PullToRefreshBase: the host is not part of this module; only what the module calls.
// A frame holding the refreshable view that the subclass makes (createRefreshableView); pulling is not
// drawn: a refresh starts only through the listener (a test may call it), and ends with onRefreshComplete.
package com.zaltatro.common.widget.listview.extra;

public class PullToRefreshBase<T> extends android.widget.FrameLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
    public interface OnRefreshListener<V> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
    public interface OnRefreshListener2<V> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private Object refreshListener;
    public PullToRefreshBase() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext(), null);
    }
    @SuppressWarnings("unchecked")
    public PullToRefreshBase(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
        android.view.View v = createRefreshableView(a0, a1);
        if (v != null) {
            mRefreshableView = (T) v;
            addView(v, new android.widget.FrameLayout.LayoutParams(-1, -1));
        }
    }
    public boolean isRefreshing() {
        return refreshing;
    }
    public java.lang.Object onRefreshComplete() {
        refreshing = false;
        return null;
    }
    public void setMode(Mode a0) {
        mode = a0;
    }
    public Mode getMode() {
        return mode;
    }
    public void setOnRefreshListener(OnRefreshListener2<T> a0) {
        refreshListener = a0;
    }
    public void setOnRefreshListener(OnRefreshListener<T> a0) {
        refreshListener = a0;
    }
    /** A pull from the start (fromStart) or the end ended: the listener is told, as a finished pull does. */
    @SuppressWarnings("unchecked")
    public void performPull(boolean fromStart) {
        refreshing = true;
        if (refreshListener instanceof OnRefreshListener2) {
            if (fromStart) {
                ((OnRefreshListener2<T>) refreshListener).onPullDownToRefresh(this);
            } else {
                ((OnRefreshListener2<T>) refreshListener).onPullUpToRefresh(this);
            }
        } else if (refreshListener instanceof OnRefreshListener) {
            ((OnRefreshListener<T>) refreshListener).onRefresh(this);
        }
    }
    private android.widget.FrameLayout headerLayout;
    /** The pull header (not drawn here: pulling is not shown). */
    public android.widget.FrameLayout getHeaderLayout() {
        if (headerLayout == null) {
            headerLayout = new android.widget.FrameLayout(getContext());
        }
        return headerLayout;
    }
    public android.support.v7.widget.RecyclerView getRefreshableView() {
        return mRefreshableView instanceof android.support.v7.widget.RecyclerView
                ? (android.support.v7.widget.RecyclerView) mRefreshableView : null;
    }
    public java.lang.Object getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
    protected android.view.View createRefreshableView(android.content.Context a0, android.util.AttributeSet a1) {
        return null;
    }
    protected boolean isReadyForPullStart() {
        return false;
    }
    protected boolean isReadyForPullEnd() {
        return false;
    }
    protected T mRefreshableView;
    public java.lang.Object getLoadingLayoutProxy() {
        return null;
    }
}
