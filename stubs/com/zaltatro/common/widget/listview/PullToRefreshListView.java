// Stand-in for the host app's PullToRefreshListView: the host is not part of this module; only what the module calls.
// A pull-to-refresh list (PullToRefreshAdapterViewBase around a ListView): a pull asks its refresh listener to refresh.
package com.zaltatro.common.widget.listview;

public class PullToRefreshListView extends com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase<android.widget.ListView> {
    public PullToRefreshListView(android.content.Context context) {
        this(context, null);
    }
    public PullToRefreshListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected android.view.View createRefreshableView(android.content.Context context, android.util.AttributeSet a1) {
        return new android.widget.ListView(context);
    }
    public com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy getLoadingLayoutProxy(boolean a0, boolean a1) {
        return loadingLayoutProxy;
    }
    public java.lang.Object setPullToRefreshOverScrollEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setAdapter(com.zaltatro.common.widget.AbstractKGAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
        return null;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener onItemClickListener) {
        getRefreshableView().setOnItemClickListener(onItemClickListener);
        return null;
    }
    public java.lang.Object setOnScrollListener(android.widget.AbsListView.OnScrollListener onScrollListener) {
        getRefreshableView().setOnScrollListener(onScrollListener);
        return null;
    }
    /** The pull header (its label shows while a pull from the start refreshes). */
    @Override
    public android.widget.FrameLayout getHeaderLayout() {
        return (android.widget.FrameLayout) super.getHeaderLayout();
    }
    private final com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy loadingLayoutProxy = new com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy();
    public void setAdapter(android.widget.ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
