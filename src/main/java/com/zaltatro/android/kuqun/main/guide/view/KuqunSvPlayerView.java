/*
 * Extends the SV player view so its player container is sized, at construction, to the device's
 * physical screen dimensions. The two constructors do the same work: they read display and screen
 * heights for a debug log, then pass the first and second entries of the physical size to
 * setPlayerSize.
 */
package com.zaltatro.android.kuqun.main.guide.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.svplayer.api.SVPlayerView;

import java.util.Arrays;

/**
 * Description: 视频播放器
 */

public class KuqunSvPlayerView extends SVPlayerView {
    public KuqunSvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // displayHeight and screenHeight serve only the debug log, and only the physical size
        // affects the player.
        int displayHeight = DensityUtils.getDisplayHeight(KGCommonApplication.getContext());
        int screenHeight = DensityUtils.getScreenHeight(KGCommonApplication.getContext());
        int[] phone = DensityUtils.getPhysicalScreenSize(getContext());
        if (DebugLog.debugEnabled) {
            DebugLog.debug("KuqunSvPlayerView", "instance initializer: displayHeight=" + displayHeight + " screenHeight="
                    + screenHeight + "," + "phyheight=" + Arrays.toString(phone));
        }
        setPlayerSize(phone[0], phone[1]);
    }

    public KuqunSvPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int displayHeight = DensityUtils.getDisplayHeight(KGCommonApplication.getContext());
        int screenHeight = DensityUtils.getScreenHeight(KGCommonApplication.getContext());
        int[] phone = DensityUtils.getPhysicalScreenSize(getContext());
        if (DebugLog.debugEnabled) {
            DebugLog.debug("KuqunSvPlayerView", "instance initializer: displayHeight=" + displayHeight + " screenHeight="
                    + screenHeight + "," + "phyheight=" + Arrays.toString(phone));
        }
        setPlayerSize(phone[0], phone[1]);
    }

    /**
     * Forwards the size to setContainerDimen with a fixed first argument of 1. It can also be
     * called after construction to override the physical-screen size.
     */
    public void setPlayerSize(int w, int h) {
        setContainerDimen(1, w, h);
    }
}
