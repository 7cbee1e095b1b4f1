/*
 * Keeps marquee scrolling running by reporting itself focused and selected at all times, and by
 * passing focus and window-focus changes to TextView only when focus is gained, so a loss never
 * reaches TextView.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 永远拥有焦点，因此永远播放跑马灯
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if(focused) super.onWindowFocusChanged(focused);
    }
    @Override
    public boolean isFocused() {
        return true;
    }
    @Override
    public boolean isSelected() {
        // TextView runs an ellipsized marquee only while selected or focused, so returning true
        // here lets it start without real focus.
        return true;
    }
}
