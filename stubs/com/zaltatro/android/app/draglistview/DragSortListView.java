// Stand-in for the host app's DragSortListView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.draglistview;

public class DragSortListView {
    public DragSortListView() {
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
