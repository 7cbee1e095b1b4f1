/*
 * EventBus payload with static helpers that post it. All three post overloads set eventType 3 and
 * fill the fields from their arguments. postKuqunEvent forces a refresh and then may also post a
 * KuqunMainEvent through postLiveStatusEvent.
 */
package com.zaltatro.android.kuqun.playback;

import com.zaltatro.android.kuqun.main.event.KuqunMainEvent;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

public class KuqunEvents {
    public int eventType;
    public long kuqunId;
    public long userId;
    public boolean notifyUser;
    public boolean forceRefresh;
    public boolean silent;

    public static void postKuqunEvent(long kuqunId, long userId, boolean notifyUser) {
        postKuqunEventWithFlag(kuqunId, userId, notifyUser, true);
        postLiveStatusEvent((int) userId);
    }

    /**
     * Fixes silent to false; postKuqunEvent calls this with forceRefresh true.
     */
    public static void postKuqunEventWithFlag(long kuqunId, long userId, boolean notifyUser, boolean forceRefresh) {
        postKuqunEventFull(kuqunId, userId, notifyUser, forceRefresh, false);
    }

    public static void postKuqunEventFull(long kuqunId, long userId, boolean notifyUser, boolean forceRefresh, boolean silent) {
        KuqunEvents event = new KuqunEvents();
        event.eventType = 3;

        event.kuqunId = kuqunId;
        event.userId = userId;
        event.notifyUser = notifyUser;
        event.forceRefresh = forceRefresh;
        event.silent = silent;

        EventBus.getDefault().post(event);
    }

    /**
     * Ids of 0 or below skip the playback service entirely. Otherwise the id must equal the
     * currently playing id and that group must report live before KuqunMainEvent is posted.
     */
    public static void postLiveStatusEvent(int kuqunId) {
        // 仅当前播放的群处于直播状态时才发送
        if (kuqunId > 0) {
            int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
            if (kuqunId == currentKuqunId) {
                boolean islive = PlaybackServiceUtil.getKuqunLiveStatus();
                if (islive) {
                    EventBus.getDefault().post(new KuqunMainEvent());
                }
            }
        }
    }
}
