// Stand-in for the host app's KgListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view;

public class KgListView {
    public KgListView() {
    }
    public KgListView(android.content.Context a0) {
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setVerticalScrollBarEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setOverScrollMode(int a0) {
        return null;
    }
    public java.lang.Object setDivider(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object getHeaderViewsCount() {
        return null;
    }
    public java.lang.Object setOnScrollListener(com.zaltatro.android.netmusic.discovery.ui.AbsScrollListener a0) {
        return null;
    }
    public int getFooterViewsCount() {
        return 0;
    }
    public java.lang.Object addFooterView(android.view.View a0, java.lang.Object a1, boolean a2) {
        return null;
    }
    public KgListView(android.content.Context a0, android.util.AttributeSet a1) {
    }
    public android.content.Context getContext() {
        return null;
    }
    public java.lang.Object addFooterView(android.view.View a0) {
        return null;
    }
    public static final int SCROLL_STATE_IDLE = 1021;
    public java.lang.Object onLoadMoreComplete() {
        return null;
    }
    public java.lang.Object onAllLoaded() {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setAdapter(java.lang.Object a0) {
        return null;
    }
}
