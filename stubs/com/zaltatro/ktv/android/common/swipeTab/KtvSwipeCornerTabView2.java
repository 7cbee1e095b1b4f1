// Stand-in for the host app's KtvSwipeCornerTabView2: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.swipeTab;

public class KtvSwipeCornerTabView2 {
    public KtvSwipeCornerTabView2() {
    }
    public java.lang.Object setTabArray(java.util.ArrayList a0) {
        return null;
    }
    public java.lang.Object setCurrentItem(int a0) {
        return null;
    }
    public java.lang.Object onPageScrolled(int a0, float a1, int a2) {
        return null;
    }
    public java.lang.Object updateSkin() {
        return null;
    }
}
