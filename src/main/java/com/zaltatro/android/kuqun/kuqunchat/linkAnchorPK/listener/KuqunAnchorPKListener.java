package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.listener;

/**
 * Told when the anchor PK result animation (KuqunAnchorPKFinishAnimView) has ended or could not play.
 */
public interface KuqunAnchorPKListener {

    void onFinishAnimEnd();
}
