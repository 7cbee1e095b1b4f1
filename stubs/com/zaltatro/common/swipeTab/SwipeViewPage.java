// Stand-in for the host app's SwipeViewPage: the host is not part of this module; only what the module calls.
// A support ViewPager that can stop swiping; SwipeDelegate fills it with the tab fragments.
package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeViewPage extends ViewPager {
    private boolean slidingEnabled = true;

    public SwipeViewPage(Context context) {
        super(context);
    }
    public SwipeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slidingEnabled && super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidingEnabled && super.onTouchEvent(ev);
    }

    public void setSlidingEnabled(boolean a0) {
        slidingEnabled = a0;
    }
    public void a(int a0, boolean a1) {
        setCurrentItem(a0, a1);
    }
    public void switchToPage(int a0, boolean a1) {
        setCurrentItem(a0, a1);
    }
    public void selectItem(int a0, boolean a1) {
        setCurrentItem(a0, a1);
    }
    /** A page listener that the host tells about the selected page. */
    public void addOnPageSelectedListener(java.lang.Object a0) {
        if (a0 instanceof OnPageChangeListener) {
            addOnPageChangeListener((OnPageChangeListener) a0);
        }
    }
    public void setOnPageChangeListener(java.lang.Object a0) {
        if (a0 instanceof OnPageChangeListener) {
            super.setOnPageChangeListener((OnPageChangeListener) a0);
        }
    }
    public java.lang.Object a(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSwipeListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSwipeCallback(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setup() {
        return null;
    }
}
