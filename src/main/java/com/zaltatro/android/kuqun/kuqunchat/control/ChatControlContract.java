/*
 * Declares the contract between the group chat's member-control screen and its presenter. View2
 * receives seat, member, loading and list updates. ChatHost gives access to the chat fragment and
 * whether the chat is active. Presenter issues seat state changes and is detached when the screen
 * goes away, which cancels pending work.
 */
package com.zaltatro.android.kuqun.kuqunchat.control;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunItemInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;

import java.util.List;

public interface ChatControlContract {


    interface View2 extends ChatHost {

        void refreshMembers();

        void onFailure(int code);

        /**
         * MemberControlPresenter calls this on the main thread with the response status. That
         * status is 1 unless the current user was the operator.
         */
        void updateMemberState(int status, int seatNum, int actionType, int flag);

        void onMemberStateChanged(int actionType, int flag, int seatNum, int targetMemberId, int operatorId);

        void setMemberFlag(int memberId, boolean flag);

        void setSeatMember(int seatNum, MultiLiveSeatInfo seat);

        void setLoading(boolean loading);

        void showMembers(List<KuqunItemInfo> members);

        void setProgressVisible(boolean visible);

        void removeMember(int target);

        void clearMembers();

        void onRefreshComplete();

        void setMicEnabled(boolean enable);

        void setOnlineCount(int onlineCount);

        void showMemberList();

        void hideLoading();

        void showManageMenu();

        void notifyDataChanged();

    }

    interface ChatHost {

        boolean isChatActive();

        KuQunChatFragment getChatFragment();
    }


    /**
     * Implemented by MemberControlPresenter, which keeps the View2 it was built with.
     */
    interface Presenter {

        void changeMemberState(int groupId, int operatorId, final int seatNum, final int actionType, final int flag);


        void detach();

    }


}
