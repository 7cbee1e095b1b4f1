/*
 * Handles the chat room's member menu for KuQunChatFragment, reading and driving the fragment's
 * state through this$0. onModeChanged refreshes the waiting queue and the member dialog after a
 * mode result. onMemberKick passes the user to applyLinkSeat, either directly or after a confirm
 * dialog; applyLinkSeat picks a seat and hands the request to the fragment's linkLivePresenter.
 * onMemberInvite opens the disconnect dialog. memberListDialog is optional and is checked for null
 * before each use.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuqunMemberDialog;
import com.zaltatro.android.kuqun.kuqunchat.menu.PlayModeDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingManager;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.OptionRow;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.ToastUtils;

class MemberLinkActionListener implements KuqunMemberDialog.MemberMenuListener {
    /**
     * The fragment whose fields (seatIndex, isLiveMode, linkLivePresenter) the callbacks read; it
     * is fixed at construction.
     */
    final KuQunChatFragment this$0;
    KuqunMemberDialog memberListDialog;
    MemberOpDialogHelper memberOpDialogHelper;

    MemberLinkActionListener(KuQunChatFragment kuQunChatFragment) {
        this.this$0 = kuQunChatFragment;
    }

    @Override
    public void onModeChanged(int resultCode) {
        // Any result code other than 1 only shows a network error toast.
        if (resultCode != 1) {
            ToastUtils.show(this.this$0.getContext(), "网络异常,请稍后重试");
            return;
        }
        // A seatIndex of 1 or less clears the waiting queue. With seatIndex 3 the queue is kept,
        // and the dialog is told seatIndex > 1 is true.
        if (this.this$0.seatIndex <= 1) {
            KuQunMembersManager.getInstance().clearWaitingQueue(true);
        }
        if (this.memberListDialog != null) {
            this.memberListDialog.updateMembers(new java.util.ArrayList<>(KuQunMembersManager.getInstance().getWaitingQueue()), this.this$0.seatIndex > 1, KuQunMembersManager.getInstance().getFavoriteIds(), this.this$0.linkLivePresenter.getLinkCount());
        }
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onMemberKick(final long userId) {
        if (KuqunUtils.checkPkInProgress()) {
            return;
        }
        // The confirm dialog appears only in live mode while link singing runs and the user is not
        // a singer. Every other case applies the seat at once with false.
        if (!this.this$0.isLiveMode || !LinkSingManager.getInstance().isSinging() || LinkSingManager.getInstance().isSinger(userId)) {
            applyLinkSeat(userId, false);
        } else {
            this.this$0.getDialogHelper().showConfirmDialog("该用户的版本不支持多人接唱模式，将无法看到接唱信息，是否通过连麦申请？", "通过", "返回", new DialogClickListener() {
                public void onOptionClick(OptionRow optionRow) {
                }

                public void onPositiveClick() {
                    applyLinkSeat(userId, true);
                }

                public void onNegativeClick() {
                }
            });
        }
    }

    @Override
    public void onMemberInvite(long userId) {
        if (this.memberOpDialogHelper == null) {
            // Created on the first invite and reused afterwards.
            this.memberOpDialogHelper = new MemberOpDialogHelper(this.this$0);
        }
        // Only the statistics event depends on the role; the disconnect dialog opens in every
        // case.
        if (this.this$0.isLiveMode) {
            StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicDismountClick);
        } else if (KuQunMembersManager.getInstance().isSpeakerHost()) {
            StatisticsReporter.onEvent(KuqunEasyTraceEvents.adminMicDismountClick);
        }
        this.memberOpDialogHelper.showDisconnectDialog(userId, this.this$0.isLiveMode);
    }

    final void applyLinkSeat(final long userId, boolean z) {
        if (!this.this$0.isLiveMode) {
            if (KuQunMembersManager.getInstance().isManager()) {
                if (KuqunGroupStatusManager.getInstance().isLive()) {
                    if (KuqunUtils.isPlayerFeatureOn()) {
                        // The switch is sent off the main thread. The success event is logged as
                        // soon as the task is queued, not when it ends.
                        BackgroundThread.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                KuqunPlaybackHelper.sendOperatorSwitch(userId, true);
                            }
                        });
                        StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicAcceptSuccess);
                        return;
                    } else {
                        KuqunUtils.showMessage("未找到连麦功能，无法通过连麦申请");
                        return;
                    }
                }
                KuqunUtils.showMessage("当前模式不支持通过连麦");
                return;
            }
            // A non-manager outside live mode gets no message.
            return;
        }
        // These defaults are kept when the group is preparing with other than one favourite: seat
        // 1 and no link seat number.
        int seatIndex = 1;
        int linkSeatNo = 0;
        int positionIndex = KuQunMembersManager.getInstance().getMemberLevel(userId);
        StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicApproveClick);
        if (KuqunGroupStatusManager.getInstance().isLive()) {
            if (LinkSingManager.getInstance().isSinging()) {
                // A result of 0 or below means there is no free link-singing position, so the
                // request stops.
                linkSeatNo = LinkSingManager.getInstance().resolveSeatNo(false, -1, userId);
                if (linkSeatNo <= 0) {
                    KuqunUtils.showMessage("没有接唱位置");
                    return;
                }
            }
            seatIndex = KuQunMembersManager.getInstance().allocateSeat(userId, positionIndex);
            // allocateSeat gives -1 when no seat is free.
            if (seatIndex == -1) {
                KuqunUtils.showMessage("没有可上麦位置");
                return;
            }
        } else if (KuqunGroupStatusManager.getInstance().isPreparing()) {
            // With exactly one favourite, the play mode dialog replaces the request and the member
            // list closes.
            if (KuQunMembersManager.getInstance().getFavoriteIds().size() == 1) {
                new PlayModeDialog(this.this$0, userId).show();
                if (this.memberListDialog != null) {
                    this.memberListDialog.dismiss();
                }
                return;
            }
        } else {
            // When the group is neither live nor preparing, the member's level is used as the seat
            // index.
            seatIndex = positionIndex;
        }
        // linkSeatNo stays 0 unless a link-singing position was resolved above; z carries whether
        // the user confirmed.
        this.this$0.linkLivePresenter.onLinkRequest(userId, new ManageLiveState(seatIndex), z, linkSeatNo);
    }
}
