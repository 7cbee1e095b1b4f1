// Stand-in for the host app's PullToRefreshListView: the host is not part of this module; only what the module calls.
// A pull-to-refresh list (PullToRefreshAdapterViewBase around a ListView): a pull asks its refresh listener to refresh.
package com.zaltatro.common.widget.listview;

public class PullToRefreshListView extends com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase<android.widget.ListView> {
    public PullToRefreshListView(android.content.Context a0) {
        this(a0, null);
    }
    public PullToRefreshListView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    @Override
    protected android.view.View createRefreshableView(android.content.Context a0, android.util.AttributeSet a1) {
        return new android.widget.ListView(a0);
    }
    public com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy getLoadingLayoutProxy(boolean a0, boolean a1) {
        return loadingLayoutProxy;
    }
    public java.lang.Object setPullToRefreshOverScrollEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setAdapter(com.zaltatro.common.widget.AbstractKGAdapter a0) {
        getRefreshableView().setAdapter(a0);
        return null;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener a0) {
        getRefreshableView().setOnItemClickListener(a0);
        return null;
    }
    public java.lang.Object setOnScrollListener(android.widget.AbsListView.OnScrollListener a0) {
        getRefreshableView().setOnScrollListener(a0);
        return null;
    }
    /** The pull header (its label shows while a pull from the start refreshes). */
    @Override
    public android.widget.FrameLayout getHeaderLayout() {
        return (android.widget.FrameLayout) super.getHeaderLayout();
    }
    private final com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy loadingLayoutProxy = new com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy();
    public void setAdapter(android.widget.ListAdapter a0) {
        getRefreshableView().setAdapter(a0);
    }
}
