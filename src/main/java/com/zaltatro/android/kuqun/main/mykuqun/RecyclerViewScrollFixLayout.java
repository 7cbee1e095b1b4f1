/*
 * Wraps a LinearLayout and watches the touches passing to its children, to notice a horizontal
 * drag that begins when an attached RecyclerView is already at its edge. On ACTION_DOWN it records
 * x, notifies the listener and takes a snapshot of whether the list can still scroll each way. On
 * ACTION_MOVE it reports direction 1 for a leftward drag or 2 for a rightward drag once the drag
 * exceeds twice the paging touch slop. Events always pass on to super, so the children still
 * receive them.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

// RecyclerView 横向滑到边界后继续滑动时通知监听
public class RecyclerViewScrollFixLayout extends LinearLayout {
    private RecyclerView recyclerView;
    private SwipeListener listener;
    /**
     * Every dx is measured from this down position, not from the previous move.
     */
    private int downX;
    private int touchSlop;

    private boolean canSwipeRight;
    private boolean canSwipeLeft;

    public RecyclerViewScrollFixLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public RecyclerViewScrollFixLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Doubling the slop keeps short or wobbly drags from being reported.
        touchSlop = 2 * ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            if (listener != null) {
                listener.onTouchDown();
            }
            // The edge state is fixed at touch-down for the whole gesture. A leftward drag counts
            // only when the list cannot scroll further right, and a rightward drag only when it
            // cannot scroll further left. With no RecyclerView attached, both helpers return true,
            // so no swipe is ever reported.
            canSwipeLeft = !canScrollRight();
            canSwipeRight = !canScrollLeft();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float newX = ev.getX();
            int dx = (int) (newX - downX);
            if (dx < 0) { //向左
                // This fires on every move past the threshold, so one gesture can call onSwipe
                // many times; for example, with a slop of 16 the threshold is 32, and a dx of -40
                // calls onSwipe(1).
                if (listener != null && canSwipeLeft && Math.abs(dx) > touchSlop) {
                    listener.onSwipe(1);
                }
            } else {
                if (listener != null && canSwipeRight && Math.abs(dx) > touchSlop) {
                    listener.onSwipe(2);
                }
            }
        }
        // The event is never consumed here, so the children keep handling the scroll.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScrollRight() {
        return recyclerView == null || recyclerView.canScrollHorizontally(1);
    }

    private boolean canScrollLeft() {
        return recyclerView == null || recyclerView.canScrollHorizontally(-1);
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener {

        void onTouchDown();

        void onSwipe(int direction);
    }
}
