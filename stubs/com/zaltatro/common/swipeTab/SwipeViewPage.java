// Stand-in for the host app's SwipeViewPage: the host is not part of this module; only what the module calls.
// A support ViewPager that can stop swiping and asks its callbacks before a swipe; SwipeDelegate fills it
// with the tab fragments.
package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeViewPage extends com.zaltatro.common.base.ViewPager {
    public interface SwipeCallback {
        boolean canLeftSwipe();
        boolean canRightSwipe();
    }
    public interface OnSwipeListener {
        default boolean hasPrevious() {
            return true;
        }
        default boolean hasNext() {
            return true;
        }
    }
    public interface EdgeCallback {
        boolean hasPrevious();
        boolean hasNext();
    }
    public interface EdgeListener {
        void onEdgeReached();
    }
    public interface SwipeChecker {
        boolean canSwipeLeft();
        boolean canSwipeRight();
    }
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private SwipeCallback swipeCallback;
    private OnSwipeListener swipeListener;
    private EdgeCallback edgeCallback;
    private EdgeListener edgeListener;
    private SwipeChecker swipeChecker;
    private boolean slidingEnabled = true;
    private float downX;

    public SwipeViewPage(Context context) {
        super(context);
    }
    public SwipeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setSwipeCallback(SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }
    public void setSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
    public void setEdgeCallback(EdgeCallback edgeCallback) {
        this.edgeCallback = edgeCallback;
    }
    public void setEdgeListener(EdgeListener edgeListener) {
        this.edgeListener = edgeListener;
    }
    public void setSwipeChecker(SwipeChecker swipeChecker) {
        this.swipeChecker = swipeChecker;
    }
    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }
    public void setup() {
    }
    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
    public void switchToPage(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
    public void selectItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
    public void addOnPageSelectedListener(final OnPageSelectedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }
    /** A page listener that the host tells about the selected page. */
    public void addOnPageSelectedListener(java.lang.Object listener) {
        if (listener instanceof OnPageSelectedListener) {
            addOnPageSelectedListener((OnPageSelectedListener) listener);
        } else if (listener instanceof OnPageChangeListener) {
            addOnPageChangeListener((OnPageChangeListener) listener);
        }
    }
    public void setOnPageChangeListener(java.lang.Object onPageChangeListener) {
        if (onPageChangeListener instanceof com.zaltatro.common.base.ViewPager.e) {
            final com.zaltatro.common.base.ViewPager.e listener = (com.zaltatro.common.base.ViewPager.e) onPageChangeListener;
            super.setOnPageChangeListener(new OnPageChangeListener() {
                private boolean dragging;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    listener.a(position, positionOffset, positionOffsetPixels);
                }
                @Override
                public void onPageSelected(int position) {
                    listener.a(position, dragging);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    dragging = state == SCROLL_STATE_DRAGGING;
                    listener.b_(state);
                }
            });
        } else if (onPageChangeListener instanceof OnPageChangeListener) {
            super.setOnPageChangeListener((OnPageChangeListener) onPageChangeListener);
        }
    }

    // A drag to the right goes to the previous page, to the left to the next; the callbacks may refuse.
    private boolean allowed(boolean toPrevious) {
        if (swipeCallback != null && !(toPrevious ? swipeCallback.canLeftSwipe() : swipeCallback.canRightSwipe())) {
            return false;
        }
        if (swipeChecker != null && !(toPrevious ? swipeChecker.canSwipeLeft() : swipeChecker.canSwipeRight())) {
            return false;
        }
        if (edgeCallback != null && !(toPrevious ? edgeCallback.hasPrevious() : edgeCallback.hasNext())) {
            if (edgeListener != null) {
                edgeListener.onEdgeReached();
            }
            return false;
        }
        if (swipeListener != null && !(toPrevious ? swipeListener.hasPrevious() : swipeListener.hasNext())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !allowed(ev.getX() > downX)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !allowed(ev.getX() > downX)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
