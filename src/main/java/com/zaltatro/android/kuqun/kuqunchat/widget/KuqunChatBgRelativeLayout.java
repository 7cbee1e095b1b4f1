/*
 * A RelativeLayout that applies the chat background from ChatBackgrounds when it is built and
 * whenever asked, and reports each touch-down to an optional callback before normal dispatch.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgrounds;

/**
 * 聊天页面的背景RelativeLayout
 */

public class KuqunChatBgRelativeLayout extends RelativeLayout {
    public KuqunChatBgRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunChatBgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground();
    }
    /**
     * Can be called again to reload from ChatBackgrounds; a null result keeps the current
     * background.
     */
    public void applyBackground() {
        Drawable bg = ChatBackgrounds.getChatBackground();
        applyBackground(bg);
    }
    // 设置背景图片
    public void applyBackground(Drawable bg) {
        if (bg == null)
            return;
        // setBackground exists from API 16, and older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(bg);
        else
            setBackgroundDrawable(bg);
    }

    private TouchCallback callback;
    public interface TouchCallback {
        void onBackgroundTouch();
    }
    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callback runs on ACTION_DOWN before children see the event, and the event is always
        // passed on, so the callback cannot consume touches.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(callback != null)
                callback.onBackgroundTouch();
        }
        return super.dispatchTouchEvent(ev);
    }
}
