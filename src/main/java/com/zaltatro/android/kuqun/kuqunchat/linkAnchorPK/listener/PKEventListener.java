package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.listener;

/**
 * Taps on the anchor PK play area (KuqunAnchorPKPlayAreaView): refuse or accept on the result
 * screen, an anchor's avatar, the link button and a side's contribution board.
 */
public interface PKEventListener {

    void onRefuseClick();

    void onAcceptClick(boolean accept);

    void onAvatarClick(boolean isOurTeam);

    void onConnectClick();

    void onGradeClick(boolean isOurTeam);
}
