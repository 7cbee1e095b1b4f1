// Stand-in for the host app's PullToRefreshBase: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview.extra;

public class PullToRefreshBase<T> {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }
    public interface OnRefreshListener<V> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
    public interface OnRefreshListener2<V> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
    public PullToRefreshBase() {
    }
    public boolean isRefreshing() {
        return false;
    }
    public java.lang.Object onRefreshComplete() {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object getHeaderLayout() {
        return null;
    }
    public android.support.v7.widget.RecyclerView getRefreshableView() {
        return null;
    }
    public PullToRefreshBase(android.content.Context a0, android.util.AttributeSet a1) {
    }
    public java.lang.Object getPullToRefreshScrollDirection() {
        return null;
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
    public java.lang.Object mRefreshableView;
    public java.lang.Object getLoadingLayoutProxy() {
        return null;
    }
}
