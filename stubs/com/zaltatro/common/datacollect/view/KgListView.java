// Stand-in for the host app's KgListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view;

public class KgListView extends android.widget.ListView {
    public KgListView(android.content.Context context) {
        super(context);
    }
    public KgListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KgListView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setDivider(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setOnScrollListener(com.zaltatro.android.netmusic.discovery.ui.AbsScrollListener onScrollListener) {
        super.setOnScrollListener(onScrollListener);
        return null;
    }
    /**
     * Always 0 here, even after footers are added, unlike ListView, which counts its footer views.
     */
    public int getFooterViewsCount() {
        return 0;
    }
    /**
     * This hides AbsListView.SCROLL_STATE_IDLE, which is 0, the idle state that ListView reports
     * to scroll listeners.
     */
    public static final int SCROLL_STATE_IDLE = 1021;
    public java.lang.Object onLoadMoreComplete() {
        return null;
    }
    public java.lang.Object onAllLoaded() {
        return null;
    }
    public java.lang.Object setAdapter(java.lang.Object a0) {
        return null;
    }
}
