/*
 * Declares the callbacks that ChatHeadPresenter uses to push member-card data into its view;
 * request results arrive on the Android main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public interface ChatHeadContract {


    /**
     * Implemented by the member card UI and passed to the ChatHeadPresenter constructor.
     */
    public interface View {

        public void showMemberInfo(PhotoInfo info);

        public void showDetail(MemberDetail detail);

        public void showMemberDetail(MemberDetail detail,KuQunMember member);

        public void showLoadingMember(KuQunMember member);

        /**
         * constellation and birthday are the strings ChatHeadPresenter kept from its last
         * successful detail load, and they may be null.
         */
        public void showFollowOption(boolean isVip,KuQunMember member,String constellation,String birthday);

        public void showFollowButton(boolean show,KuQunMember member,String constellation,String birthday);

        public void setVipVisible(boolean isVisible);

        public void setRoomId(long roomId) ;

        public void setStats(int mvp, int loseOrDraw);


        public void showFollowState(KuQunMember member, boolean isFollow);

        public void showMemberError(KuQunMember member);

        /**
         * ChatHeadPresenter passes the member's seat number as memberPosition.
         */
        public void updateFollowState(boolean isFollow,boolean isSelf,int memberPosition);

    }
}
