// Stand-in for the host app's KtvSwipeCornerTabView: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.swipeTab;

public class KtvSwipeCornerTabView extends android.widget.LinearLayout {
    public KtvSwipeCornerTabView(android.content.Context context) {
        super(context);
    }
    public KtvSwipeCornerTabView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KtvSwipeCornerTabView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setTabPadding(int a0, int a1, int a2, int a3) {
        return null;
    }
    public java.lang.Object refreshLayout() {
        return null;
    }
}
