// Stand-in for the host app's DiscoveryScrollListener: the host is not part of this module; only what the module calls.
// A list scroll listener that hands the scroll state on as a plain number.
package com.zaltatro.android.netmusic.discovery.ui;

public class DiscoveryScrollListener implements android.widget.AbsListView.OnScrollListener {
    public DiscoveryScrollListener() {
    }
    public void onScroll(android.widget.AbsListView a0, int a1, int a2, int a3) {
    }
    public void onScrollStateChanged(int a0) {
    }
    @Override
    public void onScrollStateChanged(android.widget.AbsListView a0, int scrollState) {
        onScrollStateChanged(scrollState);
    }
}
