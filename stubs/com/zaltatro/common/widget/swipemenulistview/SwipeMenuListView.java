// Stand-in for the host app's SwipeMenuListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenuListView extends android.widget.ListView {
    public SwipeMenuListView(android.content.Context a0) {
        super(a0);
    }
    public SwipeMenuListView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public SwipeMenuListView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public int getCount() {
        return super.getCount();
    }
    public java.lang.Object smoothOpenMenu(int a0) {
        return null;
    }
    public java.lang.Object setAdapter(java.lang.Object a0) {
        super.setAdapter((android.widget.ListAdapter) a0);
        return null;
    }
    public java.lang.Object setMenuCreator(com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator a0) {
        return null;
    }
    protected android.widget.LinearLayout createItemView() {
        return null;
    }
    protected boolean canRequestDisallowInterceptTouchEvent() {
        return false;
    }
    protected boolean shouldTriggerSwipeOnTouchUp(boolean a0) {
        return false;
    }
    private OnMenuItemClickListener onMenuItemClickListener;
    public void setOnMenuItemClickListener(OnMenuItemClickListener a0) {
        menuItemClickListener = a0;
    }
    /** The swipe menu's item tapped on a row (the host draws the menu; a test may call this). */
    public void performMenuItemClick(int position, com.zaltatro.common.widget.swipemenulistview.SwipeMenu menu, int index) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }
    private OnMenuItemClickListener menuItemClickListener;
    /** Told which menu item of which row was clicked. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
}
}
