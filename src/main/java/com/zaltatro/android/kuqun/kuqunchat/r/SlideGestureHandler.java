/*
 * Detects a long, mostly horizontal swipe from touch events and then asks the guide manager to
 * show a guide for the fragment's source. The press stores the start point and the release
 * measures against it, so every event of a gesture must be passed in order.
 */
package com.zaltatro.android.kuqun.kuqunchat.r;

import android.view.MotionEvent;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.common.utils.DebugLog;

public class SlideGestureHandler {
    private final KuQunChatFragment fragment;
    private float downX;
    private float downY;

    public SlideGestureHandler(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    public void handleTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == 0) {
            this.downX = ev.getX();
            this.downY = ev.getY();
        } else if (action == 1) {
            float xDiff = ev.getX() - this.downX;
            float yDiff = ev.getY() - this.downY;
            if (DebugLog.isEnabled()) {
                DebugLog.log("torahlog", "judgeIsSlide --- (x,y):" + xDiff + "," + yDiff);
            }
            // A horizontal swipe: x distance more than twice the y distance and over 120px
            if (Math.abs(xDiff) > 2.0f * Math.abs(yDiff)) {
                // For example, x 150 and y 50 gives 150 > 100 and 150 > 120, so it counts as a
                // swipe.
                if (Math.abs(xDiff) > 120.0f) {
                    // The guide call is made only when a guide is already showing.
                    if (GuideManager.getInstance().isGuideShowing()) {
                        GuideManager.showGuide(this.fragment.getSourcePath(), this.fragment.getSourceId(), "体验群侧滑");
                    }
                }
            }
        }
    }
}
