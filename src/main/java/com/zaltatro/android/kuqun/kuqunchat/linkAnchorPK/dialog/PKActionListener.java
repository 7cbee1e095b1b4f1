/*
 * Callbacks the PK dialogs use to hand user actions back to their host. PKStatusDialog reports
 * choices through onSelectPkMode, while PKWaitDialog uses onCountdownTickEnd, onClickRequestPkLink
 * and two of the toggle callbacks.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

public interface PKActionListener {
    void onClose();

    void onSelectPkMode(int mode);

    void onInvite(int groupId);

    void onPkStateChanged(int state);

    void onShowContribute();

    void onCountdownTickEnd();

    void onStartPK();

    void onPkPanelStatusToggled(boolean isWaitingPanelOff);

    void onPkMatchToggled(boolean enabled);

    void onPkWaitDialogStatusToggled(boolean isStatusOn);

    void onLinkMicToggled(boolean enabled);

    void onClickRequestPkLink();

    void onClickCancelPkRequest();
}
