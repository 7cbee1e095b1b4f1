/*
 * Runs the dialog that lists waiting link-mic members and handles the actions taken in it:
 * approving a member onto a seat, disconnecting one, and changing the list mode. It also updates
 * the waiting queue and favorites held by KuQunMembersManager when request or status messages
 * arrive, then refreshes the dialog and the badge. All feedback to the panel goes through the
 * LinkMicHost given in the constructor. The dialog exists only after the first showRequestDialog
 * call, so the list-refresh methods do nothing to a dialog before then.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.control;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMsg;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuqunMemberDialog;
import com.zaltatro.android.kuqun.kuqunchat.menu.PlayModeDialog;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Description: 控制管理连麦列表对话框
 */
class LinkRequestController {

	private KuQunChatFragment fragment;
	private LinkMicHost linkCallback;
	/**
	 * Null until showRequestDialog first runs; the same instance is reused afterwards.
	 */
	private KuqunMemberDialog dialog;

	public LinkRequestController(KuQunChatFragment fragment, LinkMicHost linkCallback) {
		this.fragment = fragment;
		this.linkCallback = linkCallback;
	}

	public void showRequestDialog(VolumeKeyDialog.VolumeKeyListener chatListener) {
		if (dialog == null) {
			// The menu listener is attached only when the dialog is first created.
			dialog = new KuqunMemberDialog(fragment, new KuqunMemberDialog.MemberMenuListener() {
				@Override
				public void onModeChanged(int mode) {
					// Mode 1 clears the waiting queue when the request count is 1 or less, then
					// refreshes. Any other mode only shows a network-error toast.
					if (mode == 1) {
						if (getRequestCount() <= 1)
							KuQunMembersManager.getInstance().clearWaitingQueue(true);
						refreshDialogList();
					} else {
						ToastUtils.show(fragment.getContext(), "网络异常,请稍后重试");
					}
				}

				@Override
				public void onMemberKick(long userId) {
					// Approval is skipped entirely while KuqunUtils.checkPkInProgress returns
					// true.
					if (KuqunUtils.checkPkInProgress()) {
						return;
					}
					startLinkRequest(userId);
				}

				@Override
				public void onMemberInvite(long userId) {
					if (isOwner()) { // 房主
						StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicDismountClick);
					} else if (KuQunMembersManager.getInstance().isSpeakerHost()) {// 管理
						StatisticsReporter.onEvent(KuqunEasyTraceEvents.adminMicDismountClick);
					}
					// Statistics depend on role, but the disconnect dialog is shown in either
					// case.
					linkCallback.getSession().showDisconnectDialog(userId, isOwner());
				}

				@Override
				public void onActionClick() {
					linkCallback.onLinkEnd();
				}

				private void startLinkRequest(long userId) {
					// Owner path: live rooms take a free seat from allocateSeat, and -1 aborts
					// with a message. Preparing rooms with exactly one favorite switch to a
					// PlayModeDialog and close the list; otherwise they keep seat 1. Any other
					// state uses the member level as the seat.
					if (isOwner()) {
						// 未能单独确定麦位时默认为 1
						int position = 1;
						int level = KuQunMembersManager.getInstance().getMemberLevel(userId);
						StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicApproveClick);
						if (KuqunGroupStatusManager.getInstance().isLive()) { //已开播
							position = KuQunMembersManager.getInstance().allocateSeat(userId, level);//为空闲位置id
							if (position == -1) {//无可上麦位置
								KuqunUtils.showMessage("没有可上麦位置");
								return;
							}
						} else if (KuqunGroupStatusManager.getInstance().isPreparing()) { //筹备中
							if (KuQunMembersManager.getInstance().getFavoriteIds().size() == 1) {
								PlayModeDialog linkMicOrStartDialog = new PlayModeDialog(fragment, userId);
								linkMicOrStartDialog.show();
								if (dialog != null) {
									dialog.dismiss();
								}
								return;
							}
						} else {
							position = level;
						}
						linkCallback.onMemberLink(userId, position);
					} else if (KuQunMembersManager.getInstance().isManager()) {
						// Non-owner managers need the mic open and the player feature on. Live
						// rooms send the operator switch directly. Preparing rooms need the
						// current admin, then open a PlayModeDialog in link-mic mode when there is
						// one favorite, and otherwise send the switch.
						if (KuQunMembersManager.getInstance().isMicOpen()) { //开麦
							if (KuqunUtils.isPlayerFeatureOn()) {
								if (KuqunGroupStatusManager.getInstance().isLive()) {//已开播
									KuqunPlaybackHelper.sendOperatorSwitch(userId, true);
								} else if (KuqunGroupStatusManager.getInstance().isPreparing() && KuQunMembersManager.getInstance().isCurrentAdmin()) {//筹备中
									if (KuQunMembersManager.getInstance().getFavoriteIds().size() == 1) {
										PlayModeDialog linkMicOrStartDialog = new PlayModeDialog(fragment, userId);
										linkMicOrStartDialog.setLinkMicMode(true);
										linkMicOrStartDialog.show();
										if (dialog != null) {
											dialog.dismiss();
										}
									} else {
										KuqunPlaybackHelper.sendOperatorSwitch(userId, true);
									}
								}
								// Logged whenever the feature is on, including when the room is
								// neither live nor preparing.
								StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicAcceptSuccess);
							} else {
								fragment.showToast(R.string.c8);
							}
						} else {
							fragment.showToast(R.string.link_open_mic_first);
						}
					}

				}
			});
		}
		// The key listener is set on every call, then the list is reloaded with showMembers.
		dialog.setKeyListener(chatListener);
		updateDialogList();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void refreshDialogList() {
		if (dialog != null && dialog.isShowing()) {
			// Only a showing dialog is updated, using a fresh copy of the waiting queue.
			ArrayList<KuQunMember> memberList = new ArrayList<KuQunMember>(KuQunMembersManager.getInstance().getWaitingQueue());
			dialog.updateMembers(memberList, getRequestCount() > 1, KuQunMembersManager.getInstance().getFavoriteIds(), linkCallback.getStatus());
		}
		// For admin roles the badge is refreshed without a shake even when no dialog is showing.
		if (KuQunMembersManager.getInstance().isAdminRole())
			setLinkMicEnabled(false);
	}

	public void updateDialogList() {
		if (dialog != null) {
			ArrayList<KuQunMember> memberList = new ArrayList<KuQunMember>(KuQunMembersManager.getInstance().getWaitingQueue());
			// Unlike refreshDialogList, this reloads the list whether or not the dialog is
			// showing.
			dialog.showMembers(memberList, getRequestCount() > 1, KuQunMembersManager.getInstance().getFavoriteIds(), linkCallback.getStatus());
		}
	}

	public void onRequestUpdated(UserEnterMsg msg) {
		if (msg == null)
			return;
		if (DebugLog.isDebug())
			DebugLog.info("linkdev_link",
					"updateLinkMicRequestList : " + getRequestCount() + ", " + msg.getUserId());

		// Only admin roles act on status messages; everyone else ignores them.
		if (KuQunMembersManager.getInstance().isAdminRole()) {
			long userId = msg.getUserId();
			// Users are removed from the queue and favorites only when the action is not 1 and the
			// request count is above 1. Owners then report online status if a favorite was
			// removed.
			if (msg.getAction() != 1
					&& getRequestCount() > 1) {
				boolean removeUser = KuQunMembersManager.getInstance().removeFromQueueById(userId);
				if (KuQunMembersManager.getInstance().removeFavorite(userId)) {
					if (isOwner()) // 主持人
						KuqunPlaybackHelper.reportOnlineStatus();
				}
				if (removeUser) {
					// The refresh is posted to the fragment, and only when the queue actually
					// changed.
					fragment.post(new Runnable() {
						@Override
						public void run() {
							refreshDialogList();
						}
					});
				}
			}
			// Runs for every admin-role message, whether or not the removal above happened.
			KuQunMembersManager.getInstance().removeMicWaiting(userId);
		}
	}

	public void onReceiveRequest(long userId, boolean accepted, String groupInfo) {
		// All changes run later on the fragment's posted Runnable, not inside this call.
		fragment.post(new Runnable() {
			@Override
			public void run() {
				if (accepted) { // 上麦
					if (DebugLog.isDebug())
						DebugLog.debug("micdev", "receiveLinkMicRequest:" + KuqunMsgUtil.parseIndexAfterDash(groupInfo));
					KuQunMember member = KuQunMemberHelper.getMemberById(userId);
					if (KuqunGroupStatusManager.getInstance().isLiveActive()) {
						// The seat level parsed from groupInfo is stored only while live is
						// active; the member joins the queue either way.
						KuQunMembersManager.getInstance().setMemberLevel(userId, KuqunMsgUtil.parseIndexAfterDash(groupInfo));
					}
					KuQunMembersManager.getInstance().addToWaitingQueue(member);
					setLinkMicEnabled(true);
				} else { // 下麦
					KuQunMembersManager.getInstance().removeFromWaitingQueue(KuQunMemberHelper.getMemberById(userId));
					if (KuQunMembersManager.getInstance().removeFavorite(userId)) {
						KuqunPlaybackHelper.reportOnlineStatus();
					}
					setLinkMicEnabled(false);
				}
				// Notifies 1 for accepted and 2 for ended, then refreshes the list.
				ManageLinkHelper.notifyLinkApply(userId, accepted ? 1 : 2);
				refreshDialogList();
			}
		});
	}

	public void updateRequestState(boolean muteChecked) {
		// The mute box changes only for owners and only while the dialog is showing.
		if (isOwner()
				&& dialog != null
				&& dialog.isShowing())
			dialog.setMuteChecked(muteChecked);
	}

	private void setLinkMicEnabled(boolean micOn) {
		linkCallback.setMicOn(micOn);
	}

	private boolean isOwner() {
		return KuQunMembersManager.getInstance().isManagerOrHost();
	}

	/**
	 * Takes the host's getSeatIndex, which is the fragment's liveMode.
	 */
	private int getRequestCount() {
		return linkCallback.getSeatIndex();
	}

}
