package com.zaltatro.android.kuqun.kuqunchat.linklive;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;

import java.util.ArrayList;

/**
 * 连麦直播相关回调接口统一容器。
 */
public interface LinkLiveCallbacks {

    /**
     * 连麦位点弹窗相关动作回调。
     */
    interface SeatCallback {
        boolean isEnabled();

        boolean isActive();

        void onMemberSelected(KuQunMember member);

        void onLinkRequest(long memberId, ManageLiveState state, boolean guide, int seatIndex);

        void onSeatSelected(int seatNo);

        void onSeatUpdate(int status, int requestId, boolean flag);

    }

    /**
     * 连麦状态更新回调。
     */
    interface LinkStateCallback {

        void onAddTimesChanged(boolean addTimes);

        void onRefresh();

        void onReset();

        long getLinkTime();

        void onMicListChanged(ArrayList<KuQunMember> mics);

        void onMicStateChanged(boolean flag);

        void onLinkStateChanged(boolean flag);

        void onVisibilityChanged(boolean flag);

        void onLinkClosed();

        void onLinkOpened();

        /**
         * Unlike onMemberLeave and onMemberJoin, which take a long user id, this passes the member
         * id as a String.
         */
        void onCountdown(String memberId, long seconds);

        void onMemberLeave(long userId);

        void onMemberJoin(long userId);

        void onMemberUpdate(long flag);

        void onMemberChanged(KuQunMember member);

        void onStreamStateChanged(boolean streamStart, boolean noMemberCount);
    }
}
