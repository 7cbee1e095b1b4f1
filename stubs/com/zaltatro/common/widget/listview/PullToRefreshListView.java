// Stand-in for the host app's PullToRefreshListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview;

public class PullToRefreshListView extends android.widget.FrameLayout {
    private final android.widget.ListView list;
    public PullToRefreshListView(android.content.Context a0) {
        this(a0, null);
    }
    public PullToRefreshListView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
        list = new android.widget.ListView(a0);
        addView(list, new android.widget.FrameLayout.LayoutParams(-1, -1));
    }
    public android.widget.ListView getRefreshableView() {
        return list;
    }
    public void setMode(com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode a0) {
    }
    public boolean isRefreshing() {
        return false;
    }
    public java.lang.Object onRefreshComplete() {
        return null;
    }
    public java.lang.Object setOnRefreshListener(java.lang.Object a0) {
        return null;
    }
    public com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy getLoadingLayoutProxy(boolean a0, boolean a1) {
        return loadingLayoutProxy;
    }
    public java.lang.Object setPullToRefreshEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setPullToRefreshOverScrollEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setAdapter(com.zaltatro.common.widget.AbstractKGAdapter a0) {
        list.setAdapter(a0);
        return null;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener a0) {
        list.setOnItemClickListener(a0);
        return null;
    }
    public java.lang.Object setOnScrollListener(android.widget.AbsListView.OnScrollListener a0) {
        list.setOnScrollListener(a0);
        return null;
    }
    private android.widget.FrameLayout headerLayout;
    /** The pull header (not drawn here: pulling is not shown). */
    public android.widget.FrameLayout getHeaderLayout() {
        if (headerLayout == null) {
            headerLayout = new android.widget.FrameLayout(getContext());
        }
        return headerLayout;
    }
    private final com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy loadingLayoutProxy = new com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy();
    public void setAdapter(android.widget.ListAdapter a0) {
        list.setAdapter(a0);
    }
}
