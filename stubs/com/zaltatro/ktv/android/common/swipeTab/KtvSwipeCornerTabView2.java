// Stand-in for the host app's KtvSwipeCornerTabView2: the host is not part of this module; only what the module calls.
// The KTV pages' tab row: the plain tab row (titles, selection, tap to select).
package com.zaltatro.ktv.android.common.swipeTab;

public class KtvSwipeCornerTabView2 extends com.zaltatro.common.swipeTab.SwipeTabView {
    public KtvSwipeCornerTabView2(android.content.Context context) {
        super(context);
    }
    public KtvSwipeCornerTabView2(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public void updateSkin() {
    }
}
