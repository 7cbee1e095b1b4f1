// Stand-in for the host app's DragSortListView: a ListView whose rows can be dragged to a new place; only what the module calls.
package com.zaltatro.android.app.draglistview;

public class DragSortListView extends android.widget.ListView {
    public interface DropListener {
        void drop(int from, int to);
    }
    public interface DragListener {
        void drag(int from, int to);
    }

    private boolean dragEnabled;
    private DropListener dropListener;
    private DragListener dragListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(android.content.Context context) {
        super(context);
    }
    public DragSortListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }
    public boolean isDragEnabled() {
        return dragEnabled;
    }
    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
    /** While dragging is enabled, a finger's down takes the row under it and its up drops that row on the row under it. */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent e) {
        if (!dragEnabled) {
            return super.onTouchEvent(e);
        }
        int at = pointToPosition((int) e.getX(), (int) e.getY());
        if (e.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
            dragFrom = at;
        } else if (e.getActionMasked() == android.view.MotionEvent.ACTION_UP && dragFrom != INVALID_POSITION && at != INVALID_POSITION) {
            moveItem(dragFrom, at);
        }
        return true;
    }
    /** Ends a drag of row from on row to, as a finished drag gesture does. */
    public void moveItem(int from, int to) {
        if (!dragEnabled) {
            return;
        }
        if (dragListener != null) {
            dragListener.drag(from, to);
        }
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }
}
