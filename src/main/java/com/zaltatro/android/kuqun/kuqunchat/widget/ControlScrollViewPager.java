/*
 * Lets callers block ViewPager paging, either lasting with setPagingEnabled or temporary with
 * setTempDisable. Both flags are copied into per-gesture values on ACTION_DOWN, so a change made
 * during a gesture applies from the next touch. setPagingEnabledInstant instead changes the
 * current gesture directly.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 控制ViewPager滑动
 */
public class ControlScrollViewPager extends ViewPager {

    private boolean pagingEnabled = true;   // 是否可用
    private boolean pagingEnabledInstant = true;    // 这次事件的可用性
    private boolean tempDisabled;   // 临时禁止
    private boolean touchBlocked;   // 这次事件是否被临时禁止
    private int pageLimit = 3;

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here keeps ViewPager from scrolling during a blocked gesture.
        if (touchBlocked || !pagingEnabledInstant)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 点击开始
            pagingEnabledInstant = pagingEnabled;
            touchBlocked = tempDisabled;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) { // 点击结束

        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) { // 点击取消

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) { // 在滑动

        }

        // When blocked, child views keep getting the events; otherwise ViewPager decides whether
        // to take over the swipe.
        if(touchBlocked || !pagingEnabledInstant || !super.onInterceptTouchEvent(ev)) {
            return false;
        } else  {
            return true;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
    public void setPagingEnabledInstant(boolean instant) {
        this.pagingEnabledInstant = instant;
    }
    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public void setTempDisable(boolean disable) {
        this.tempDisabled = disable;
    }
}
