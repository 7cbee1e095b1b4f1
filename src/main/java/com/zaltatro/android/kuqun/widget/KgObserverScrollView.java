/*
 * Extends ScrollView to send each new scroll offset to one listener. A second listener gets the
 * pull-down distance from the touch-down point while the view sits at the top. Every touch event
 * is passed on to ScrollView after being observed, so normal scrolling is unchanged.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scroll position, and, while at the top, how far the user pulls
 * it down (as a negative offset, 0 when released) so a header can follow.
 */
public class KgObserverScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    private DropDownScrollViewListener dropDownScrollViewListener;
    private int defaultSlideHeaderViewHeight;
    private int slideHeaderBackgroundHeight;
    /**
     * -1 means no touch is in progress; a down event sets it to the finger's y.
     */
    private float downY = -1;

    public KgObserverScrollView(Context context) {
        super(context);
    }

    public KgObserverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgObserverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    public void setDropDownScrollViewListener(DropDownScrollViewListener listener) {
        this.dropDownScrollViewListener = listener;
    }

    public void setmDefaultSlideHeaderViewHeight(int height) {
        this.defaultSlideHeaderViewHeight = height;
    }

    public void setTheSlideHeaderBackgroundHeight(int height) {
        this.slideHeaderBackgroundHeight = height;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // t is the new vertical scroll offset in pixels.
            scrollViewListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer actions match no case and only reach
        // super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Reports only while at the top, after a down, and while the finger is below where
                // it went down. With down at 100 and the finger at 160 it sends -60. Moving back
                // above the start sends nothing, so the last value stands until release.
                if (getScrollY() == 0 && downY >= 0 && ev.getY() > downY && dropDownScrollViewListener != null) {
                    dropDownScrollViewListener.onDropDown((int) (downY - ev.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears the start point and always sends 0 so a header can
                // return to rest, even when no pull happened.
                downY = -1;
                if (dropDownScrollViewListener != null) {
                    dropDownScrollViewListener.onDropDown(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onScroll(int newY);
    }

    public interface DropDownScrollViewListener {
        void onDropDown(int newY);
    }
}
