package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.main.entity.LiveRoomInfo;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * The room's listening to its group's voice live: paused while the page is in live mode itself,
 * played again when it leaves it.
 */
public class KuqunLiveController {
    private final KuQunChatFragment fragment;
    private boolean paused;

    public KuqunLiveController(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Plays the group's live again when play is set and the group has a live room.
     */
    public void resume(LiveRoomInfo info, boolean play) {
        paused = false;
        if (play && info != null && fragment.getGroupId() > 0) {
            PlaybackServiceUtil.startLivePlayForKuqun(fragment.getGroupId(), 0);
        }
    }
}
