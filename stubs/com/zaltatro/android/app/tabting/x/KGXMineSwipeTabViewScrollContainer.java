// Stand-in for the host app's KGXMineSwipeTabViewScrollContainer: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.tabting.x;

public class KGXMineSwipeTabViewScrollContainer {
    public KGXMineSwipeTabViewScrollContainer() {
    }
    public java.lang.Object scrollToTab(com.zaltatro.ktv.android.common.swipeTab.KtvSwipeCornerTabView2 a0, int a1, boolean a2) {
        return null;
    }
    public java.lang.Object post(java.lang.Runnable a0) {
        return null;
    }
    public java.lang.Object setKeepSelectItemMiddle(boolean a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
}
