// Stand-in for the host app's SwipeDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class SwipeDelegate {
    public SwipeDelegate() {
    }
    public SwipeDelegate(java.lang.Object a0, java.lang.Object a1) {
    }
    public java.lang.Object bindViews(com.zaltatro.common.swipeTab.SwipeTabView a0, com.zaltatro.common.swipeTab.SwipeViewPage a1) {
        return null;
    }
    public java.lang.Object setTabCount(int a0) {
        return null;
    }
    public java.lang.Object setScrollEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object selectTab(int a0, boolean a1) {
        return null;
    }
    public java.lang.Object setVisibleHint(boolean a0) {
        return null;
    }
    public int getTabCount() {
        return 0;
    }
    public java.lang.Object switchToTab(int a0, boolean a1) {
        return null;
    }
    public java.lang.Object setCurrentItem(int a0, boolean a1) {
        return null;
    }
    public int getCurrentTab() {
        return 0;
    }
}
