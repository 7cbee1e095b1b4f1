// Stand-in for the host app's DiscoveryScrollListener: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.discovery.ui;

public class DiscoveryScrollListener {
    public DiscoveryScrollListener() {
    }
    public void onScroll(android.widget.AbsListView a0, int a1, int a2, int a3) {
    }
}
