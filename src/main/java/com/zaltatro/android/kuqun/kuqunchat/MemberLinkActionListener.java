package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunMemberListDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MultiLinkDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingManager;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackServiceUtil;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.common.dialog8.ConfirmDialogListener;
import com.zaltatro.common.dialog8.ConfirmDialogOption;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.ToastUtil;

/**
 * Receives link actions from the member list dialog and forwards them to the owning chat fragment.
 */
class MemberLinkActionListener implements KuqunMemberListDialog.MemberActionListener {
    final KuQunChatFragment this$0;

    MemberLinkActionListener(KuQunChatFragment kuQunChatFragment) {
        this.this$0 = kuQunChatFragment;
    }

    @Override
    public void onLinkResult(int i) {
        // Only result code 1 counts as success. Any other code shows a network error toast and
        // skips the refresh.
        if (i != 1) {
            ToastUtil.show(this.this$0.getContext(), "网络异常,请稍后重试");
            return;
        }
        // When at most one member is still linked, the wait list is cleared before the link
        // members are refreshed.
        if (this.this$0.linkMemberCount <= 1) {
            KuQunMembersManager.getInstance().clearWaitList(true);
        }
        this.this$0.refreshLinkMembers();
    }

    @Override
    public void onLinkRequested(final int i) {
        if (KuQunUtils.checkAnchorPkBlocked()) {
            return;
        }
        // Confirmation is needed only in live mode with a closed group and a member who is not
        // silenced. Every other case approves at once with the flag false, while a positive click
        // passes true.
        if (!this.this$0.isLiveMode || !KuqunGroupStatusManager.getInstance().isClosed() || KuQunMembersManager.getInstance().isSilenced(i)) {
            applyLinkSeat(i, false);
        } else {
            this.this$0.dialogHelper.showConfirmDialog("该用户的版本不支持多人接唱模式，将无法看到接唱信息，是否通过连麦申请？", "通过", "返回", new ConfirmDialogListener() {
                public void onOptionClick(ConfirmDialogOption confirmDialogOption) {
                }

                public void onPositiveClick() {
                    applyLinkSeat(i, true);
                }

                public void onNegativeClick() {
                }
            });
        }
    }

    @Override
    public void onLinkCancelled(int i) {
        // Created lazily and kept on the fragment, so later cancellations reuse the same helper.
        if (this.this$0.memberOpDialogHelper == null) {
            this.this$0.memberOpDialogHelper = new MemberOpDialogHelper(this.this$0);
        }
        if (this.this$0.isLiveMode) {
            StatisticsTracker.track(KuqunStatKeys.LIVE_CANCEL_LINK);
        } else if (KuQunMembersManager.getInstance().isVipManager()) {
            StatisticsTracker.track(KuqunStatKeys.MANAGER_CANCEL_LINK);
        }
        this.this$0.memberOpDialogHelper.showDisconnectDialog(i, this.this$0.isLiveMode);
    }

    /**
     * Outside live mode, only a VIP manager in an active group with player mode enabled can
     * approve. That path notifies on the background executor and never reaches approveLinkRequest.
     */
    final void applyLinkSeat(final int i, boolean z) {
        if (!this.this$0.isLiveMode) {
            if (KuQunMembersManager.getInstance().isVipManager()) {
                if (KuqunGroupStatusManager.getInstance().isActive()) {
                    if (KuQunUtils.isPlayerModeEnabled()) {
                        BackgroundExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                KuqunPlaybackServiceUtil.notifyOperatorChange(i, true);
                            }
                        });
                        StatisticsTracker.track(KuqunStatKeys.MANAGER_APPROVE_LINK);
                        return;
                    } else {
                        KuQunUtils.showToast("未找到连麦功能，无法通过连麦申请");
                        return;
                    }
                }
                KuQunUtils.showToast("当前模式不支持通过连麦");
                return;
            }
            return;
        }
        // Defaults: seat 1, and link seat number 0 whenever the group is not closed.
        int seatIndex = 1;
        int i2 = 0;
        int positionIndex = KuQunMembersManager.getInstance().getPositionIndex(i);
        StatisticsTracker.track(KuqunStatKeys.LIVE_APPROVE_LINK);
        if (KuqunGroupStatusManager.getInstance().isActive()) {
            if (KuqunGroupStatusManager.getInstance().isClosed()) {
                // A closed group needs a positive link seat number; 0 or less aborts the approval.
                i2 = LinkSingManager.getInstance().resolveSeatNo(false, -1, i);
                if (i2 <= 0) {
                    KuQunUtils.showToast("没有接唱位置");
                    return;
                }
            }
            // -1 means no mic seat is free.
            seatIndex = KuQunMembersManager.getInstance().findFreeMicSeat(i, positionIndex);
            if (seatIndex == -1) {
                KuQunUtils.showToast("没有可上麦位置");
                return;
            }
        } else if (KuqunGroupStatusManager.getInstance().isPaused()) {
            // A paused group with exactly one selected user opens the multi-link dialog instead of
            // approving. Otherwise it approves with seat 1.
            if (KuQunMembersManager.getInstance().getSelectedUserIds().size() == 1) {
                new MultiLinkDialog(this.this$0, i).show();
                if (this.this$0.memberListDialog != null) {
                    this.this$0.memberListDialog.dismiss();
                }
                return;
            }
        } else {
            // Neither active nor paused: the member's own position index becomes the seat.
            seatIndex = positionIndex;
        }
        this.this$0.approveLinkRequest(i, seatIndex, i2, z);
    }
}
