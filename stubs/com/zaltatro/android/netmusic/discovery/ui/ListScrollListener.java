// Stand-in for the host app's ListScrollListener: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.discovery.ui;

public class ListScrollListener {
    public ListScrollListener() {
    }
    public void onScrollStateChanged(int a0) {
    }
    public static final int SCROLL_STATE_FLING = 1018;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1019;
    public void onScroll(android.widget.AbsListView a0, int a1, int a2, int a3) {
    }
    public java.lang.Object g;
}
