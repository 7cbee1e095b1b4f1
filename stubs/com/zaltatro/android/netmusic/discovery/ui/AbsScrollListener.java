// Stand-in for the host app's AbsScrollListener: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.discovery.ui;

public class AbsScrollListener implements android.widget.AbsListView.OnScrollListener {
    public AbsScrollListener() {
    }
    public void onScroll(android.widget.AbsListView a0, int a1, int a2, int a3) {
    }
    public int scrollState;
    public void onScrollStateUpdated(int a0) {
    }
    public java.lang.Object g;
    public void onScrollStateChanged(android.widget.AbsListView a0, int scrollState) {
        this.scrollState = scrollState;
        onScrollStateUpdated(scrollState);
    }
}
