// Stand-in for the host app's FloatingGroupExpandableListView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class FloatingGroupExpandableListView extends android.widget.ExpandableListView {
    public FloatingGroupExpandableListView(android.content.Context context) {
        super(context);
    }
    public FloatingGroupExpandableListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public FloatingGroupExpandableListView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setAdapter(com.zaltatro.android.common.widget.WrapperExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        return null;
    }
    public java.lang.Object setFloatingGroupEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setChildDivider(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setDivider(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setGroupIndicator(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setOnScrollListener(com.zaltatro.android.netmusic.discovery.ui.ListScrollListener a0) {
        return null;
    }
    public java.lang.Object updateSkin() {
        return null;
    }
    public java.lang.Object destroy() {
        return null;
    }
    /**
     * The view is ignored and never shown, unlike Android's AdapterView, which shows it in place
     * of the list while the adapter is empty.
     */
    public void setEmptyView(android.view.View a0) {
    }
    public void setEmptyViewInternal(android.view.View a0) {
    }
    /**
     * Nothing scrolls and false is returned, unlike Android's View, which moves the scroll and
     * calls onOverScrolled.
     */
    protected boolean overScrollBy(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, boolean a8) {
        return false;
    }
    public java.lang.Object setAdapter(com.zaltatro.android.common.widget.ExpandableAdapterWrapper adapter) {
        super.setAdapter(adapter);
        return null;
    }
    public java.lang.Object setOnChildClickListener(java.lang.Object a0) {
        return null;
    }
}
