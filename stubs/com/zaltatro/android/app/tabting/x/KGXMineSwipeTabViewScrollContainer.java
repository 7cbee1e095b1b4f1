// Stand-in for the host app's KGXMineSwipeTabViewScrollContainer: the host is not part of this module; only what the module calls.
// A horizontal scroller around a tab row that brings a tab into view.
package com.zaltatro.android.app.tabting.x;

public class KGXMineSwipeTabViewScrollContainer extends android.widget.HorizontalScrollView {
    private boolean keepMiddle;
    public KGXMineSwipeTabViewScrollContainer(android.content.Context context) {
        super(context);
    }
    public KGXMineSwipeTabViewScrollContainer(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    /** Scrolls so the tab shows (in the middle when kept there). */
    public void scrollToTab(com.zaltatro.ktv.android.common.swipeTab.KtvSwipeCornerTabView2 tabView, int index, boolean a2) {
        android.view.View tab = tabView == null ? null : tabView.getTabView(index);
        if (tab == null) {
            return;
        }
        int x = keepMiddle ? tab.getLeft() - (getWidth() - tab.getWidth()) / 2 : tab.getLeft();
        if (a2) {
            smoothScrollTo(Math.max(0, x), 0);
        } else {
            scrollTo(Math.max(0, x), 0);
        }
    }
    public void setKeepSelectItemMiddle(boolean keepMiddle) {
        this.keepMiddle = keepMiddle;
    }
}
