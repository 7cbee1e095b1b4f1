/*
 * Groups two callback contracts for linked-mic live rooms. SeatCallback carries actions from the
 * seat dialog: a member chosen, a link request with a ManageLiveState and seat index, and a seat
 * selected or updated. LinkStateCallback pushes member lists, play URLs, room and user ids and
 * on/off flags into a view. Neither interface holds state or fixes a call order, so implementers
 * decide both.
 */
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

        // The names its implementer (DoubleLiveView) and its caller (LinkLivePresenter) use.
        void addMember(KuQunMember member);

        void setMembers(ArrayList<KuQunMember> members);

        void onPlayUrl(String displayName, long memberId);

        void setRoomId(long memberId);

        void setMicEnabled(boolean isLinking);

        void setUserId(long userId);

        void clearLinks();

        void setLinkState(boolean isLiveAnchor, boolean isOwnerHead);

        void setManaged(boolean isLiveAnchor);

        void release();

        long getRoomId();

        void setSeatId(boolean isLinking);

        void onStop();

        void setLinkEnabled(boolean isEnabled);

        void refreshView();

        /**
         * This overload takes a long while the other setSeatId takes a boolean, so the argument
         * type alone picks the method; an int argument widens to this long version.
         */
        void setSeatId(long userId);
    }
}
