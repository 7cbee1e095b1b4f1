// Stand-in for the host app's PullToRefreshListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview;

public class PullToRefreshListView {
    public PullToRefreshListView() {
    }
    public android.widget.ListView getRefreshableView() {
        return null;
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
    public java.lang.Object setOnRefreshListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object getLoadingLayoutProxy(boolean a0, boolean a1) {
        return null;
    }
    public java.lang.Object setPullToRefreshEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setPullToRefreshOverScrollEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object getLayoutParams() {
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setAdapter(com.zaltatro.common.widget.AbstractKGAdapter a0) {
        return null;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener a0) {
        return null;
    }
    public java.lang.Object setOnScrollListener(android.widget.AbsListView.OnScrollListener a0) {
        return null;
    }
    public java.lang.Object getContext() {
        return null;
    }
    public java.lang.Object getHeaderLayout() {
        return null;
    }
}
