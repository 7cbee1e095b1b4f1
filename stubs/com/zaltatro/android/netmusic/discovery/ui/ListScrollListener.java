// Stand-in for the host app's ListScrollListener: the host is not part of this module; only what the module calls.
// A list scroll listener whose subclasses get the scroll state alone.
package com.zaltatro.android.netmusic.discovery.ui;

public class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
    public ListScrollListener() {
    }
    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
        onScrollStateChanged(scrollState);
    }
    public void onScrollStateChanged(int a0) {
    }
    public static final int SCROLL_STATE_FLING = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    public static final int SCROLL_STATE_TOUCH_SCROLL = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    @Override
    public void onScroll(android.widget.AbsListView a0, int a1, int a2, int a3) {
    }
    public java.lang.Object g;
}
