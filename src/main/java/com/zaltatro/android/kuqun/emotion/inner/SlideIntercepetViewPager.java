/*
 * Decides, one gesture at a time, whether this pager or its parent view handles touch events. On
 * DOWN it records the start x and stops the parent from intercepting. On MOVE it measures
 * horizontal travel against the paging touch slop and asks the InterceptChecker whether a swipe
 * that way is possible; if not, it hands the gesture back to the parent and tells the
 * InterceptListener. On UP or CANCEL it releases the parent and calls the EmotionListener's
 * onTouchEnd.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zaltatro.android.kuqun.emotion.top.EmotionListener;
import com.zaltatro.common.utils.LogUtil;

public class SlideIntercepetViewPager extends ViewPager {
    /**
     * X of the last ACTION_DOWN in view coordinates; every MOVE delta is measured from it.
     */
    private float startX;
    private int touchSlop;

    private InterceptChecker interceptChecker;

    public interface InterceptChecker {
        boolean canLeftSwipe();

        boolean canRightSwipe();
    }

    private InterceptListener interceptListener;
    private EmotionListener emotionListener;

    public SlideIntercepetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paging slop scaled for screen density; a delta within plus or minus this value does not
        // yet count as a swipe in either direction.
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float x = event.getX();
        // getAction() keeps the pointer index bits, so secondary-pointer events match no case,
        // land in default and pass straight to the ViewPager.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                if (LogUtil.enabled)
                    LogUtil.info("xinshen_emotion", "DOWN-------x=" + event.getX() + ",y=" + event.getY());

                // Ancestors are blocked from taking the gesture until a MOVE shows which direction
                // it goes.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                getParent().requestDisallowInterceptTouchEvent(false);
                if (emotionListener != null)
                    emotionListener.onTouchEnd();
                if (LogUtil.enabled)
                    LogUtil.info("xinshen_emotion", "UP-------x=" + event.getX() + ",y=" + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                // Positive w means the finger moved right. With startX 100, x 140 and slop 24, w
                // is 40, so canLeftSwipe decides whether the pager keeps the gesture.
                float w = x - startX;
                if (this.interceptChecker != null) {
                    // Give the gesture back to the parent when this pager can't swipe further in that direction
                    if (w > touchSlop && !this.interceptChecker.canLeftSwipe()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        notifyInterceptChanged(false);
                        // Returning false skips super for this event, so the pager does not
                        // scroll. The parent, now allowed to intercept, can take the following
                        // events.
                        return false;
                    } else if (w < -touchSlop && !this.interceptChecker.canRightSwipe()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        notifyInterceptChanged(false);
                        return false;
                    }

                    // A move inside the slop leaves the current disallow state alone; only a clear
                    // move in an allowed direction re-asserts it.
                    if (w > touchSlop || w < -touchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    if (LogUtil.enabled)
                        LogUtil.info("xinshen_emotion", "MOVE-------x=" + event.getX() + ",y=" + event.getY());
                } else {
                    // With no checker set, every MOVE is released to the parent and kept from
                    // super, so dragging never pages this view.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            default:
                break;
        }
        // DOWN, UP, CANCEL, other actions and allowed moves all reach the standard ViewPager
        // handling.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Called only with false here, when the gesture is handed to the parent.
     */
    private void notifyInterceptChanged(boolean intercepted) {
        if (this.interceptListener != null) {
            this.interceptListener.onInterceptChanged(intercepted);
        }
    }

    public void setInterceptChecker(InterceptChecker checker) {
        this.interceptChecker = checker;
    }

    public void setEmotionListener(EmotionListener listener) {
        this.emotionListener = listener;
    }

    public void setInterceptListener(InterceptListener listener) {
        this.interceptListener = listener;
    }

    public interface InterceptListener {
        void onInterceptChanged(boolean intercepted);
    }
}
