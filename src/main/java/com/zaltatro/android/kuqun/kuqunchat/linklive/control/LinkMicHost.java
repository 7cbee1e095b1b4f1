/*
 * Package-private callbacks through which LinkMicPresenter forwards seat updates (onSeatUpdate)
 * and reaches the member operation session (getSession) of its owner.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.control;

import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;

/**
 * 连麦宿主回调。
 */
interface LinkMicHost {

    void onSeatUpdate(int status, int requestId, boolean fromList);

    int getSeatIndex();

    int getStatus();

    void onLinkEnd();

    void onMemberLink(long applyTime, int hasLinkStatus);

    MemberOpDialogHelper getSession();

    void setMicOn(boolean micOn);
}
