/*
 * Drives the link-mic entry button in a chat room: a click either opens the request-list dialog or
 * starts a link request through the presenter, and the button, its badge and a shake animation
 * reflect the waiting queue. The panel builds one LinkMicPresenter and one LinkRequestController
 * and passes both the same LinkMicHost, through which they read the link mode and list state,
 * update the badge and reach the seat listener. Most interface methods forward straight to one of
 * those two objects. Two static helpers send APM tracker records.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.control;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMsg;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ViewUtils;

/**
 * 连麦管理
 */
public class LinkLivePanel implements LinkMicActions {
	/**
	 * Views looked up in the constructor from the parent; entryView is the clickable entry,
	 * animatedButton is what playRotateAnimation shakes, and countView carries the unread badge.
	 */
	private View entryView;
	private ImageButton animatedButton;
	private TextView countView;

	/**
	 * The presenter owns the link mode and its dialogs; the request controller owns the
	 * request-list dialog. Both exist for the panel's whole life.
	 */
	private LinkMicPresenter linkMicManager;
	private LinkRequestController requestController;
	private LinkLiveCallbacks.SeatCallback listener;
	private VolumeKeyDialog.VolumeKeyListener chatListener;
	private KuQunChatFragment fragment;

	/**
	 * Built lazily on the first shake and reused afterwards.
	 */
	private ObjectAnimator rotateAnimator;

	/**
	 * Reads the mode straight from the presenter, which the constructor sets to 2 as its final
	 * step.
	 */
	@Override
	public int getLinkStatus() {
		return linkMicManager.getLinkMode();
	}

	@Override
	public void setLinkEnabled(boolean enabled) {
		entryView.setEnabled(enabled);
	}



	private MemberOpDialogHelper memberHelper;

	/**
	 * The one host shared by presenter and request controller, so both reach the fragment, the
	 * badge, the seat listener and the link mode through this object.
	 */
	private LinkMicHost callback = new LinkMicHost() {
		@Override
		public int getSeatIndex() {
			return fragment.liveMode; // the link's state, as the list's switch sets it (2: open)
		}

		@Override
		public int getStatus() {
			return getLinkStatus();
		}

		@Override
		public void setMicOn(boolean micOn) {
			// The badge shows the waiting-queue size minus the favorites count. For example, 5
			// waiting and 2 favorites show 3, while 0 favorites leaves the queue size unchanged.
			// The button shakes only when that result is positive and micOn is true.
			int micQueueSize = KuQunMembersManager.getInstance().getWaitingQueue().size();
			int groupInfoSize = KuQunMembersManager.getInstance().getFavoriteIds().size();
			if (groupInfoSize > 0) {
				micQueueSize -= groupInfoSize;
			}
			KuqunUtils.setUnreadBadge(countView, micQueueSize);
			if (micQueueSize > 0 && micOn) {
				playRotateAnimation();
			}
		}

		@Override
		public void onSeatUpdate(int status, int requestId, boolean fromList) {
			if (listener != null) {
				listener.onSeatUpdate(status, requestId, fromList);
			}
		}

		@Override
		public MemberOpDialogHelper getSession() {
			// Created on first request and then reused for every later call.
			if (memberHelper == null)
				memberHelper = new MemberOpDialogHelper(fragment);
			return memberHelper;
		}

		@Override
		public void onMemberLink(long memberId, int position) {
			if (listener != null) {
				// Wraps the seat position in a ManageLiveState and passes false and -1 to the seat
				// listener. Nothing happens when no listener was given.
				ManageLiveState linkLiveState = new ManageLiveState(position);
				listener.onLinkRequest(memberId, linkLiveState, false, -1);
			}
		}

		@Override
		public void onLinkEnd() {
			// Only modes 2 and 3 restart the link flow, with request type 0 and the second flag
			// true; every other mode is ignored.
			int status = getStatus();
			if (status == 2 || status == 3) {
				linkMicManager.startLinkFlow(0, true);
			}
		}
	};

	public LinkLivePanel(KuQunChatFragment chatFragment, LinkLiveCallbacks.SeatCallback linkLiveView, View parent) {
		this.fragment = chatFragment;
		this.listener = linkLiveView;
		this.chatListener = chatFragment;
		// The fragment fills both leading presenter arguments and also serves as the volume-key
		// listener handed to the presenter and to the request dialog.
		this.linkMicManager = new LinkMicPresenter(chatFragment, chatFragment, callback);
		this.linkMicManager.setDialogConfig(chatListener);
		this.requestController = new LinkRequestController(chatFragment, callback);
		this.entryView = parent.findViewById(R.id.om);
		this.animatedButton = (ImageButton) parent.findViewById(R.id.on);
		this.countView = (TextView) parent.findViewById(R.id.oo);
		this.entryView.setOnClickListener(new View.OnClickListener() {
			public void handleEntryClick(View clickedView) {
				// Throttles repeat clicks for 500 ms before deciding what the click does.
				ViewUtils.throttle(clickedView, 500L);
				boolean isManagerOrAdmin = KuQunMembersManager.getInstance().isManagerOrHost();
				// Managers or hosts report a statistic and open the list. Other members with the
				// room mic open see the list only if playback's mic is already open, and otherwise
				// apply with type 0. Members with the room mic closed always apply with type 0.
				if ((isManagerOrAdmin || KuQunMembersManager.getInstance().isMicOpen())) {
					if (isManagerOrAdmin) { // 管理员
						StatisticsReporter.onEvent(KuqunEasyTraceEvents.ownerMicOpenDialogClick);
					} else if (!KuqunPlaybackHelper.isMicOpened()) {
						applyLinkMic(0);
						return;
					}
					requestController.showRequestDialog(chatListener);
				} else {
					applyLinkMic(0);
				}
			}

			@Override
			public void onClick(View view) {
                try {
                    // Click tracking may throw; it is swallowed so the click is still handled.
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable ignore) {
                }
				handleEntryClick(view);
			}
		});
		// Runs last because setLinkStatus forwards to the presenter, which must exist first.
		setLinkStatus(2);
	}

	@Override
	public void setLinkStatus(int mode) {
		linkMicManager.setLinkMode(mode);
	}

	@Override
	public void applyLinkMic(int requestType) {
		linkMicManager.startLinkFlow(requestType, false);
	}

	@Override
	public void onLinkInvite(KuQunMember member, KuQunMember host, String text, int applyTime) {
		linkMicManager.showLinkDialog(member, host, text, applyTime);
	}

	@Override
	public void notifyListeners(int action) {
		linkMicManager.applyLinkMic(action);
	}

	@Override
	public void onSeatClosed(int requestType) {
		linkMicManager.notifyListener(requestType);
	}

	@Override
	public void requestLinkFromUi(boolean fromManager, int position) {
		linkMicManager.requestLink(fromManager, position);
	}

	@Override
	public void onLinkEvent(RoomEnterEvent event) {
		linkMicManager.onRoomEnter(event);
	}

	@Override
	public void dismissLink() {
		requestController.refreshDialogList();
	}

	@Override
	public void resetLink() {
		requestController.updateDialogList();
	}

	@Override
	public void onStatusMessage(UserEnterMsg msg) {
		requestController.onRequestUpdated(msg);
	}

	@Override
	public void onLinkAccepted(long id, boolean accepted, String groupInfo) {
		requestController.onReceiveRequest(id, accepted, groupInfo);
	}

	@Override
	public void setMicMuted(boolean mute) {
		requestController.updateRequestState(mute);
	}

	@Override
	public void setCameraOn(boolean manageLinkEnable) {
		// The list is dismissed before the null check, so disabling closes it even when there is
		// no member info.
		if (!manageLinkEnable) {
			dismissRequestPanel();
		}
		if (fragment.getMemberInfo() == null)
			return;
		showLinkState(fragment.getMemberInfo().role, manageLinkEnable);
	}

	@Override
	public void showLinkState(int role, boolean manageLinkEnable) {
		if (entryView == null)
			return;
		if (DebugLog.isDebug()) {
			DebugLog.debug("linkdev_manage_link", "showLinkLiveView role = " + role
					+ ", liveStatus = " + manageLinkEnable
					+ ", managelink = " + KuqunGroupStatusManager.getInstance().getManageLinkState()
					+ ", liveMode = " + KuqunGroupStatusManager.getInstance().getLiveStatus());
		}
		// Role 1 needs the player feature switch; every other role needs the Ta feature switch
		// instead.
		if (role == 1) { // 房主
			entryView.setVisibility((manageLinkEnable && KuqunUtils.isPlayerFeatureOn()) ? View.VISIBLE : View.GONE);
		} else { //管理员或普通成员
			entryView.setVisibility((manageLinkEnable && KuqunUtils.isTaFeatureOn()) ? View.VISIBLE : View.GONE);
			if (MemberRoleUtils.isManagerRole(role) || KuQunMembersManager.getInstance().isCurrentAdmin()) { // 副麦或管理员操作
				// With any role present the badge is refreshed without a shake. Otherwise the list
				// is closed, the waiting queue is cleared and the badge is hidden.
				if (KuqunGroupStatusManager.getInstance().hasAnyRole()) {
					callback.setMicOn(false);
				} else {
					dismissRequestPanel();
					KuQunMembersManager.getInstance().clearWaitingQueue(false);
					countView.setVisibility(View.GONE);
				}
			} else {
				countView.setVisibility(View.GONE);
			}
		}

		// Whenever the entry ends up hidden, the presenter's dialog is closed too.
		if (entryView.getVisibility() == View.GONE) {
			hideLinkView();
		}
	}

	public void dismissRequestPanel() {
		requestController.dismissDialog();
	}


	private void hideLinkView() {
		linkMicManager.dismissDialog();
	}

	private void playRotateAnimation() {
		if (animatedButton != null) {
			if (rotateAnimator == null) {
				// Keyframes in degrees swing with shrinking amplitude back to 0, so the button
				// settles upright. A repeat count of 1 plays the swing twice, 3000 ms in all. The
				// isRunning check keeps a new trigger from restarting a shake already in progress.
				rotateAnimator = ObjectAnimator.ofFloat(animatedButton, "rotation", new float[]{0.0F, 18.0F, -14.0F, 10.0F, -6.0F, 0.0F, 0.0F});
				rotateAnimator.setDuration(1500L);
				rotateAnimator.setInterpolator(new LinearInterpolator());
				rotateAnimator.setRepeatCount(1);
				rotateAnimator.setRepeatMode(1);
			}
			if (!rotateAnimator.isRunning())
				rotateAnimator.start();
		}
	}

	public static void reportStateOn() {
		// Records state "1" and closes the record.
		ApmTracker.getInstance().put("40126", "state", "1");
		ApmTracker.getInstance().finish("40126");
	}

	public static void reportEvent(int count, String str) {
		ApmTracker.getInstance().put("40126", "te", "E4");
		// The count is zero-padded to two digits, so 5 becomes "05"; numbers of three or more
		// digits stay whole. State "0" is then written and the record closed.
		ApmTracker.getInstance().put("40126", "position", String.format("%02d", Integer.valueOf(count)));
		ApmTracker.getInstance().put("40126", "fs", str);
		ApmTracker.getInstance().put("40126", "state", "0");
		ApmTracker.getInstance().finish("40126");
	}
}
