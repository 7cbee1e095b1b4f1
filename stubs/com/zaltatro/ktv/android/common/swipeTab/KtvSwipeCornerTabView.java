// Stand-in for the host app's KtvSwipeCornerTabView: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.swipeTab;

public class KtvSwipeCornerTabView extends android.widget.LinearLayout {
    public KtvSwipeCornerTabView(android.content.Context a0) {
        super(a0);
    }
    public KtvSwipeCornerTabView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KtvSwipeCornerTabView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setTabPadding(int a0, int a1, int a2, int a3) {
        return null;
    }
    public java.lang.Object refreshLayout() {
        return null;
    }
}
