/*
 * Declares the operations a link-mic controller exposes: reading and setting a link status, and
 * showing link state. It also reacts to accepted links, user-enter messages, invites and
 * room-enter events, and drives the mic, camera, seat application and reset. It carries no
 * implementation, so ordering and state rules rest with implementers.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.control;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMsg;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;

/**
 * 连麦开关行为契约。
 */
public interface LinkMicActions {

    int getLinkStatus();

    void setLinkStatus(int status);

    void showLinkState(int state, boolean forceProgress);

    void onLinkAccepted(long memberId, boolean micOn, String seatInfo);

    void onStatusMessage(UserEnterMsg msg);

    void onLinkInvite(KuQunMember member, KuQunMember host, String text, int applyTime);

    void onLinkEvent(RoomEnterEvent e);

    void setLinkEnabled(boolean enabled);

    void requestLinkFromUi(boolean autoConnect, int applyTime);

    void dismissLink();

    void setMicMuted(boolean mute);

    void applyLinkMic(int seatNo);

    void resetLink();

    void setCameraOn(boolean useBack);

    void notifyListeners(int seatNo);

    void onSeatClosed(int hasLinkStatus);
}
