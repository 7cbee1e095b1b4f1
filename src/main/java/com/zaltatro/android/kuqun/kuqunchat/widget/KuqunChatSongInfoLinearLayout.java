/*
 * Turns touches on this layout into tap and drag callbacks for a caller that moves it. ACTION_DOWN
 * records the raw touch point and the view's screen position. Moves larger than 5 px are reported
 * as deltas with a bottom limit worked out once, and a quick, short touch ends as a tap. The
 * layout never moves itself; placement is left to onDrag.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 聊天中点歌台的歌曲信息
 */

public class KuqunChatSongInfoLinearLayout extends LinearLayout {
    /**
     * Screen position taken on ACTION_DOWN and passed to onDragStart.
     */
    private int[] location = new int[2];
    private DragCallback dragCallback;
    public interface DragCallback {
        void onTap();
        void onDragStart(int x, int y); // 拖动开始时控件在屏幕上的位置
        void onDrag(int x, int y, int maxTop);  // 本次位移及允许的最大top
    }

    public KuqunChatSongInfoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunChatSongInfoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragCallback(DragCallback callback) {
        this.dragCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A disabled layout takes every touch away from its children, while an enabled one lets
        // them handle touches first.
        return !isEnabled(); // 控件UI控制是否不可用，不响应点击事件
    }

    private boolean dragging = false;
    private float downX, downY, lastX, lastY;
    private long downTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no callback, or while gone, touches are not consumed and the drag state is cleared.
        if(getVisibility() == GONE || dragCallback == null) {
            dragging = false;
            return false;
        }
        if(LogUtil.isDebug()) LogUtil.debug("KuqunChatSongInfoLinearLayout", "onTouch --- event = "+event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downTime = System.currentTimeMillis();
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = downX;
                lastY = downY;
                location = new int[2];
                getLocationOnScreen(location);  // 按下时记录控件位置
                break;
            case MotionEvent.ACTION_MOVE: {
                int changeX = (int) (event.getRawX() - lastX);
                int changeY = (int) (event.getRawY() - lastY);
                // Measured from the last reported point, so small moves add up: two 3 px steps
                // give one 6 px delta.
                if(Math.abs(changeX) > 5 || Math.abs(changeY) > 5) { // 事件太小，不发送，不然影响click事件
                    if(!dragging)
                        dragCallback.onDragStart(location[0], location[1]);
                    dragging = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    moveBy(changeX, changeY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                /**
                 * 短时且短距离才作为点击
                 */
                long during = System.currentTimeMillis()-downTime;
                // A tap needs under 800 ms and under 10 px from the down point on each axis.
                if(during < 800 && Math.abs(downX - event.getRawX()) < 10
                        && Math.abs(downY - event.getRawY()) < 10) {
                    dragCallback.onTap();
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
        return true;
    }

    /**
     * Zero means it has not been worked out yet.
     */
    private int maxTop;
    private void moveBy(int x, int y)  {
        // Worked out on the first move as the second value from SystemUtils.getScreenSize minus
        // this view's height, for example 1920 minus 200 gives 1720, and kept while it is nonzero.
        if(maxTop == 0) // 一次就够了
            maxTop = SystemUtils.getScreenSize(KGCommonApplication.getContext())[1] - getHeight();
        dragCallback.onDrag(x, y, maxTop);
    }
}
