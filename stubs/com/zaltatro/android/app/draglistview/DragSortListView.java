// Stand-in for the host app's DragSortListView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.draglistview;

public class DragSortListView extends android.widget.ListView {
    public DragSortListView(android.content.Context a0) {
        super(a0);
    }
    public DragSortListView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public DragSortListView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setDragEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setDropListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setDragListener(java.lang.Object a0) {
        return null;
    }
}
