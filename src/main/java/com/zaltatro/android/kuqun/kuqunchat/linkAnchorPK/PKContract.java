/*
 * Declares the two halves of the linked-anchor PK feature. PKPresenter takes commands: turning PK
 * on or off, starting and stopping it, the mic, invitations, muting or kicking an anchor, and
 * state and rank requests. PKView receives events: messages, state and round changes, a match, the
 * countdown, stream updates, visibility, the end, cleared invitations and a reset. Only signatures
 * are declared, so call order is left to the implementations.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRankEntry;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

public interface PKContract {

    interface PKPresenter {

        void setPkEnabled(boolean enable);

        void startPk();

        void stopPk();

        void setPkWithState(boolean isPking, int kugouId);

        void setMicEnabled(boolean isOpen);

        void sendPkInvite(int unionId, String text, String streamId);

        void setAnchorMuted(int expectedId, boolean isOwner);

        void kickAnchor(int expectedId);


        void requestPkState(int anchorId);

        void showContributeRank(List<PKContributeResult.Rank> rank);

        void showWeeklyRank(PKRankEntry entry);
    }

    interface PKView {

        void onPkMessageReceived(MsgEntity entity);

        void onPkStateChanged(int state);

        void onPkMatched();

        void onRankChanged(int id);

        void onRankHidden();

        void onStreamUpdated(int id, String streamId);

        void onCountdownStarted();

        void onRoundChanged(int type);

        void onPkVisibilityChanged(boolean isOpen);

        void onPkEnded();

        void onInvitationCleared();

        void onViewReset();
    }
}
