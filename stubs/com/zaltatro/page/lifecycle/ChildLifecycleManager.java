// Stand-in for the host app's ChildLifecycleManager: the host is not part of this module; only what the module calls.
// Hands a tab page's fragment lifecycle to the tab pages of its pager (kept; the stand-in page drives none).
package com.zaltatro.page.lifecycle;

public class ChildLifecycleManager {
    public final android.support.v4.app.Fragment parent;
    public final android.support.v4.view.ViewPager pager;
    public final android.support.v4.view.PagerAdapter adapter;
    public final int initIndex;
    public ChildLifecycleManager(android.support.v4.app.Fragment parent, android.support.v4.view.ViewPager pager,
                                 android.support.v4.view.PagerAdapter adapter, int initIndex) {
        this.parent = parent;
        this.pager = pager;
        this.adapter = adapter;
        this.initIndex = initIndex;
    }
}
