// Stand-in for the host app's KgListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view;

public class KgListView extends android.widget.ListView {
    public KgListView(android.content.Context a0) {
        super(a0);
    }
    public KgListView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KgListView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setDivider(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setOnScrollListener(com.zaltatro.android.netmusic.discovery.ui.AbsScrollListener a0) {
        super.setOnScrollListener(a0);
        return null;
    }
    public int getFooterViewsCount() {
        return 0;
    }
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
