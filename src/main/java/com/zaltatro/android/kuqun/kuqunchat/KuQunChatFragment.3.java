package com.zaltatro.android.kuqun.kuqunchat;

import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.msgchat.MsgChatCallback;
import com.zaltatro.android.kuqun.KuQunFragmentTask;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.WeakFragmentRunnable;
import com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.GiftMessageHandler;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event2.EnabledHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.TextHolder;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.CornerButtonDialog;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuqunStateProtocol;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatistics;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.msgcenter.event.MsgReadEvent;
import com.zaltatro.common.msgcenter.event.MsgTabRefreshEvent;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.service.remote.KuqunServiceUtil;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.database.KuqunMemberDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.KuqunSourceHelper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.DurationTraceTask;
import com.zaltatro.ktv.common.KtvRequestHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener,
		MsgChatCallback,
		GroupDialogCallback, KuqunChatPresenter.Host, KuqunChatHost,
		KuqunChatCallback {
	public static ChatLimitState sInstance;
	private String currentName;
	private KGTransImageButton backButton;
	private KGTransImageButton menuButton;
	private View divider;
	private ImageView backgroundImage;
	private MsgListView msgListView;
	private FrameLayout contentLayout;
	private TextView contributionView;
	private OnlineTipSurfaceView onlineTipView;
	private TextView titleView;
	public KuqunMsgChatAdapter chatAdapter;
	private KuqunChatMsgPresenter presenter;
	private GiftMessageHandler.RemoteMessageStub giftCallback;
	private KtvRequestHelper ktvRequest;
	private CornerButtonDialog dialog;
	private MsgListener groupCallback;
	private MsgListener gfmSysHandler;
	private KuQunGroupMembersManager.MemberMsgListener actMsgHandler;
	private String groupChatId;
	private String groupSysChatId;
	private KuqunPlayCallback playCallback;
	private BroadcastReceiver broadcastReceiver;
	private boolean followChecked;
	private boolean groupInfoLoaded2;
	private boolean chatViewsInited;
	private int groupStatus;
	private long lastResumeTime;
	public ExecutorService ioExecutor;
	public boolean groupStateLoaded;
	private long startTime;
	private LiveAnimSurfaceView animView;
	private LiveAnimSurfaceView bgAnimView;
	private long refreshTime;
	private KuQunChatRightMenu groupInfoView;
	private KuqunTopMenuDelegate chatController;
	private WorkHandler uiHandler;
	private UiHandler mUiHandler;
	private UiHandler2 delayHandler;
	private int roomId;
	private String sourceName;
	private String pendingKey = "";
	private long pendingMsgId = 0L;
	private boolean isNeedRefresh = false;
	private boolean hasMsgHandler = false;
	private boolean covered = false;
	private boolean firstLoad = true;
	private boolean isSongRequestShown = false;
	// bit 0x1: fragment resumed before, bit 0x10: onResume called before
	private int pendingCount = 0;
	private volatile boolean groupInfoLoaded;
	private volatile boolean active;
	private TraceReporter followCallback;
	private FollowJoinController followGroup;
	private boolean destroyed;
	public KuqunServiceUtil.Callback serviceCallback;
	boolean exited;
	private long lastMsgId;

	private final class FollowCallback extends FollowJoinController {
		@Override
		protected EasyTraceKeys getFollowTraceEvent() {
			return KuqunTraceEvents.sidebarFollowClick;
		}

		@Override
		protected EasyTraceKeys getUnfollowTraceEvent() {
			return KuqunTraceEvents.sidebarUnfollowClick;
		}

		@Override
		protected EasyTraceKeys getJoinTraceEvent() {
			return KuqunTraceEvents.joinClick;
		}

		@Override
		protected void onFollowStateChanged(boolean result, boolean unfollowed) {
			KuQunChatFragment.this.followCallback.setFollowed(result);
			KuQunChatFragment.this.setJoinState(result);
		}

		@Override
		protected void applyButtonState(KuqunJoinFollowButtonGroup buttons, boolean configured) {
			super.applyButtonState(buttons, configured);
			// When configured is true, the join button is hidden after the default state has been
			// applied.
			buttons.setJoinButtonVisible(!configured);
		}
	}

	private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
		private WeakReference<KuQunChatFragment> fragmentRef;

		public GlobalLayoutScroller(KuQunChatFragment fragment) {
			this.fragmentRef = new WeakReference<KuQunChatFragment>(fragment);
		}

		@Override
		public void onGlobalLayout() {
			final KuQunChatFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.msgListView == null) {
				return;
			}
			final MsgListView listView = fragment.msgListView;
			listView.scrollToBottom();
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// removeOnGlobalLayoutListener exists only from API 16 on, so older versions
					// use the deprecated name.
					if (Build.VERSION.SDK_INT < 16) {
						listView.getViewTreeObserver().removeGlobalOnLayoutListener(GlobalLayoutScroller.this);
					} else {
						listView.getViewTreeObserver().removeOnGlobalLayoutListener(GlobalLayoutScroller.this);
					}
				}
			}, 500L);
		}
	}

	private static class SysMsgCallback extends MsgListener {

		private WeakReference<KuQunChatFragment> fragmentRef;

		public SysMsgCallback(KuQunChatFragment fragment) {
			fragmentRef = new WeakReference<KuQunChatFragment>(fragment);
		}

		/**
		 * Returns 0 when the fragment is gone, not alive or there are no messages. Returns 3 when
		 * this page is in front, resumed and filtered the messages, and 1 otherwise.
		 */
		public int handleSysMessages(MsgEntity[] msgs, boolean overload, int key) throws RemoteException {
			if (KGLog.isDebug) {
				KGLog.d("liucg torahlog", "sysCallback:" + msgs.length + "|msgs[0]:" + msgs[0].message);
			}
			KuQunChatFragment fragment = fragmentRef.get();
			int result;
			if (fragment != null && fragment.isAlive()) {
				if (!CollectionUtils.isNotEmpty(msgs)) {
					result = 0;
				} else {
					boolean handled = fragment.filterGroupMessages(msgs);
					// 3 when the chat page is in front and handled the messages
					result = fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed()
							&& handled ? 3 : 1;
				}
			} else {
				result = 0;
			}
			return result;
		}
	}

	static class MsgBatch {

		int msgType;

		List<KuqunMsgEntityForUI> entities;

		int position;

		boolean append;

		public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities, int position,
                        boolean append) {
			// A negative position is clamped to 0.
			if (position < 0) {
				position = 0;
			}
			this.msgType = msgType;
			this.entities = entities;
			this.position = position;
			this.append = append;
		}
	}

	private void onFinishCleanup() {
		logLifecycle("onFinish");
		// Stay time is reported in whole seconds since the last resume, e.g. 65,400 ms gives 65.
		long now = SystemClock.elapsedRealtime();
		BackgroundServiceUtil.trace(new DurationTraceTask(getApplicationContext(),
				EasyTraceKeys.kuqunExitChat, (now - lastResumeTime) / 1000L
		).setSource("/酷群/退出群聊页/酷群" + getGroupId()));
		if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				reportActiveDegree(false, getGroupId());
			}
		}
		// Handlers and the receiver are released on the calling thread. Listener and callback
		// removal below runs on a new thread, so it may finish after this method returns.
		uiHandler.removeCallbacksAndMessages(null);
		mUiHandler.removeCallbacksAndMessages(null);
		ReceiverHelper.unregisterReceiver(broadcastReceiver);
		logLifecycle("onFinish--end");
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				logLifecycle("onFinish--run--start");
				clearKuqunSource();
				KuqunServiceUtil.unregisterCallback(serviceCallback);
				MsgCenterManager.removeListener(groupChatId, groupCallback);
				MsgCenterManager.removeListener(groupChatId, giftCallback);
				MsgCenterManager.removeListener("gfmsys", gfmSysHandler);
				MsgCenterManager.removeListener("sys_act", actMsgHandler);
				MsgCenterManager.removeListener("gfmsys", actMsgHandler);
				MsgCenterManager.removeListener(groupChatId, actMsgHandler);
				PlaybackServiceUtil.unregistKuqunPlayCallback(playCallback);
				logLifecycle("onFinish--run--end");
			}
		});
	}

	private void clearKuqunSource() {
		KuqunSourceHelper.clearSource(getGroupId());
	}

	public boolean hasPlayingBar() {
		return false;
	}

	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean canSlide() {
		// Owners cannot slide the page away.
		if (getMemberInfo() != null && KuqunRoleUtils.isOwner(getMemberInfo().role)) {
			return false;
		}
		return super.canSlide();
	}

	@Override
	public void onFragmentResume() {
		logLifecycle("onFragmentResume");
		hasMsgHandler = true;
		covered = false;
		super.onFragmentResume();
		chatController.registerReceivers();
		// Bit 0x1 is set only after the first onFragmentResume, so the live animation is refreshed
		// on later resumes but not the first.
		if ((pendingCount & 1) > 0) {
			updateLiveAnimation(getMemberInfo(), false);
		}
		pendingCount |= 1;
		if (inputBarView != null) {
			addIgnoredView(inputBarView);
		}
		addIgnoredView(backButton);
		addIgnoredView(getChatController().getMemberRecycler());
		updatePlayerSource(KuqunServiceUtil.getPlaySource(),
				String.valueOf(KuqunServiceUtil.getPlaySourceId()));
		setPlayerVisible(true);
		setOnlineTipVisible(true);
		if (chatPresenter != null) {
			((KuqunChatPresenter) chatPresenter).onPageResume();
		}
	}

	@Override
	public void onResume() {
		logLifecycle("onResume");
		hasMsgHandler = true;
		super.onResume();
		setPlayerVisible(false);
		notifyDataSetChanged(chatAdapter);
		// Bit 0x10 works the same way for onResume: the first call only sets the bit.
		if ((pendingCount & 0x10) > 0) {
			updateLiveAnimation(getMemberInfo(), false);
		}
		pendingCount |= 0x10;
		ApmStatistics.getInstance().end(ApmDataEnum.KUQUN_ENTER, -2L);
		if (getChatController() != null) {
			getChatController().setFullRefresh(false);
		}
	}

	private void setPlayerVisible(boolean visible) {
		// Notifications with id 1000 for both this group's chat ids are removed whenever the page
		// comes to the front.
		NotificationHelper.getInstance().cancel(1000, this.groupChatId);
		NotificationHelper.getInstance().cancel(1000, this.groupSysChatId);
		// The pending message is marked read only while this page is current and a key is waiting.
		// onResume passes false, so a pending refresh defers the marking until onFragmentResume
		// passes true.
		if (getCurrentFragment() instanceof KuQunChatFragment && !TextUtils.isEmpty(this.pendingKey) && (!isNeedRefresh || visible)) {
			MsgCenterManager.markRead(this.pendingKey, this.pendingMsgId);
			EventBus.getDefault().post(new MsgReadEvent("gfm:" + getGroupId()));
			EventBus.getDefault().post(new MsgTabRefreshEvent(true));
			EventBus.getDefault().post(new TextHolder("gfm:" + getGroupId()));
			// The key and id are reset so the same message is marked read only once.
			this.pendingKey = "";
			this.pendingMsgId = 0L;
			this.isNeedRefresh = false;
		}
	}

	@Override
	public void onPause() {
		logLifecycle("onPause");
		hasMsgHandler = false;
		super.onPause();
		if (chatPresenter != null) {
			((KuqunChatPresenter) chatPresenter).onPagePause();
		}
		// Pausing pauses the live animation and switches the top menu to full refresh. onResume
		// switches the refresh back.
		updateLiveAnimation(getMemberInfo(), true);
		if (getChatController() != null) {
			getChatController().setFullRefresh(true);
		}
	}

	@Override
	public void onFragmentPause() {
		logLifecycle("onFragmentPause");
		hasMsgHandler = false;
		super.onFragmentPause();
		chatController.unregisterReceivers();
		if (inputBarView != null) {
			removeIgnoredView(inputBarView);
		}
		removeIgnoredView(backButton);
		if (chatPresenter != null) {
			((KuqunChatPresenter) chatPresenter).onPagePause();
		}
		if (groupInfoView != null && groupInfoView.isShowing()) {
			groupInfoView.animateHide();
		}
		KuQunUtils.onChatPagePause();
	}

	@Override
	public void onFragmentPreCovered() {
		super.onFragmentPreCovered();
		if (KGLog.isDebug) {
			KGLog.info("xinshen_opt", "onFragmentPreCovered");
		}
		covered = true;
		// Panels, the online tip and the live animation are released here only once the page has
		// been marked destroyed.
		if (destroyed) {
			if (chatController != null) {
				chatController.updatePanelCount(4);
			}
			setOnlineTipVisible(false);
			updateLiveAnimation(getMemberInfo(), true);
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (this.chatAdapter != null) {
			this.chatAdapter.notifyDataSetChanged();
		}
		if (this.dialog != null) {
			this.dialog.updateSkin();
		}
		this.blurBackground();
		this.ktvRequest = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back is offered to the presenter first, then closes the side panel if it is open.
			// Only after that does it fall through to the default handling.
			if (((KuqunChatPresenter) this.chatPresenter).onBackPressed()) {
				return true;
			}
			if (this.groupInfoView != null && this.groupInfoView.isShowing()) {
				this.groupInfoView.animateHide();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSlideAfterAnimationCallback(boolean animated) {
		// exited ensures cleanup runs only once, even if the slide animation reports completion
		// again.
		if (animated && !exited) {
			exited = true;
			onFinishCleanup();
		}
		super.onSlideAfterAnimationCallback(animated);
	}

	@Override
	public void onSlideCallback(boolean disabled) {
		super.onSlideCallback(disabled);
		// When the page is disabled during a slide, the panel, the online tip and both animation
		// views are released.
		if (disabled) {
			if (this.chatController != null) {
				this.chatController.releasePanel();
			}
			if (this.onlineTipView != null) {
				this.onlineTipView.setVisibility(View.GONE);
				this.onlineTipView.stopAnimation();
			}
			if (this.animView != null) {
				this.animView.release();
			}
			if (this.bgAnimView != null) {
				this.bgAnimView.release();
			}
		}
	}

	@Override
	public void finish() {
		logLifecycle("finish");
		super.finish();
		// The presenter is paused after the base finish has run.
		if (chatPresenter != null) {
			((KuqunChatPresenter) chatPresenter).onPagePause();
		}
	}

	public KuqunTopMenuDelegate getChatController() {
		return this.chatController;
	}

	public KuQunChatRightMenu getSidePanel() {
		return this.groupInfoView;
	}

	public KunQunChatGroupInfo getGroupInfo() {
		return GroupStatusManager.getInstance().getCurrentGroupInfo();
	}

	public KuqunRoleUtils getMemberInfo() {
		return KuQunGroupMembersManager.getInstance().getCurrentGroup();
	}

	public void savePlayQueueBeforeEnter() {
		// The play queue is saved only when group info is present and the page has not exited.
		if (getGroupInfo() != null && !this.exited) {
			if (KGLog.isDebug) {
				KGLog.d("yabin", "KuQunChatFragment-->setCurrentGroupInfo,saveBeforeEnterKuqunPlayQueue");
			}
			PlaybackServiceUtil.saveBeforeEnterKuqunPlayQueue();
		}
	}

	public boolean isVisitor() {
		boolean b = false;
		// A missing member info is treated as not a visitor.
		if (getMemberInfo() == null) {
			if (KGLog.isDebug) {
				KGLog.e("torahlog KuQunChatFragment", "getMemberIsVisitor --- 用户信息为空");
			}
		} else {
			return KuqunRoleUtils.isVisitor(getMemberInfo().role);
		}
		return b;
	}

	public void setMemberInfo(KuqunRoleUtils info) {
		KuQunGroupMembersManager.getInstance().setCurrentGroup(info);
	}

	public WorkHandler getMainHandler() {
		return this.uiHandler;
	}

	public UiHandler getSecondaryHandler() {
		return this.mUiHandler;
	}

	public int getGroupId() {
		return GroupStatusManager.getInstance().getGroupId();
	}

	public int getSourceId() {
		return this.roomId;
	}

	/**
	 * lastMsgId uses -1 to mean not set. Otherwise it keeps the smaller value, e.g. current 500
	 * and msgTime 300 give 300.
	 */
	private void restoreTime(long msgTime) {
		if (this.lastMsgId == -1L) {
			this.lastMsgId = msgTime;
		} else {
			this.lastMsgId = Math.min(this.lastMsgId, msgTime);
		}
	}

	private void beginGetHistoryMsg(boolean needRefresh) {
		if (KGLog.isDebug) {
			KGLog.info("torahlog KuQunChatFragment", "beginGetHistoryMsg --- forceRefresh:" + needRefresh);
		}
		// History is loaded only when forced or when the adapter is missing or empty. A forced
		// load resets lastMsgId to -1 and clears the list first.
		if (needRefresh || this.chatAdapter == null || this.chatAdapter.getCount() <= 0) {
			if (needRefresh && this.chatAdapter != null) {
				lastMsgId = -1L;
				chatAdapter.clearData();
				chatAdapter.notifyDataSetChanged();
			}
			// Status 0 or 2 loads 20 messages on a background thread, starting from lastMsgId.
			// Status 1 goes through the presenter, and any other status loads nothing.
			if (groupStatus == 2 || groupStatus == 0) {
				// The loading header is shown on the UI thread because this method may run off it.
				runOnUITread(new Runnable() {
					@Override
					public void run() {
						if (msgListView != null) {
							msgListView.showLoadingHeader();
						}
					}
				});
				BackgroundExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						loadMessagesSince(lastMsgId, 20);
					}
				});
			} else if (groupStatus == 1) {
				presenter.refreshMessages();
			}
		}
	}

	private void loadGroupInfoAsync(final boolean requery) {
		this.ioExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loadGroupInfo(requery);
			}
		});
	}

	private void loadGroupInfo(boolean requery) {
		GroupStatusManager groupStatusManager;
		// isSongRequestShown is set while a fetch is in flight, so a call made during a fetch
		// returns without fetching again. It is cleared after the fetch, and it stays false when
		// the group id is not positive.
		if (!isSongRequestShown) {
			if (getGroupId() <= 0) {
				isSongRequestShown = false;
			} else {
				isSongRequestShown = true;
				// Lowers this worker thread to background priority (10) so the network call does
				// not compete with the UI thread.
				android.os.Process.setThreadPriority(10);
				groupStatusManager = GroupStatusManager.getInstance();
				GroupStateInfoProtocol.GroupSateInfoEntity groupInfoEntity = groupStatusManager.fetchGroupStateInfo(UserEnvironment.getUserId());
				KunQunChatGroupInfo groupInfo = groupInfoEntity.groupInfo;
				isSongRequestShown = false;
				groupStateLoaded = true;
				// Once the page has exited, the fetched state is discarded and no playback or
				// refresh happens.
				if (!exited) {
					if (groupInfoEntity.status == 1 && groupInfo != null) {
						GroupStatusManager.getInstance().applyGroupStateInfo(groupInfoEntity);
						GroupStatusManager.getInstance().setGroupInfo(groupInfo);
						if (groupInfo.getLiveStatus() == 1) {
							currentName = groupInfo.getLiveTitle();
							PlaybackServiceUtil.setKuqunStatus(groupInfo.getLiveStatus());
						}
					}
					PlaybackServiceUtil.setInKuqunChat(true);
					// Live playback starts only once both loads have finished: this method sets
					// groupStateLoaded and loadGroupDataAsync sets groupInfoLoaded2, and whichever
					// finishes second passes this check. firstLoad is then cleared so playback is
					// not started a second time.
					if (firstLoad && groupInfoLoaded2 && getMemberInfo() != null && !KuqunRoleUtils.isRestricted(getMemberInfo().role) && isLiveGroup()) {
						firstLoad = false;
						PlaybackServiceUtil.startLivePlayForKuqun(getGroupInfo().getLiveId(), 0);
					}
					handleGroupState(groupInfo, requery);
					requestRefresh2();
				}
			}
		}
	}

	private void loadGroupData() {
		this.loadGroupDataAsync(false);
	}

	private void loadGroupDataAsync(final boolean isFocus) {
		Executors.newSingleThreadExecutor().execute(new WeakFragmentRunnable(
				this,
				new KuQunFragmentTask() {
					@Override
					public void onFragmentReady(KuQunChatFragment fragment) {
						boolean slideEnabled = true;
						android.os.Process.setThreadPriority(10);
						if (fragment.getGroupId() > 0) {
							KuqunRoleUtils roomInfo =
									new KuqunStateProtocol().request(fragment.getSourceId(), fragment.getGroupId());
							if (roomInfo != null) {
								followCallback.setMemberNum(roomInfo.role);
							}
							ArrayList<KuQunMember> list =
									new GroupMemberListProtocol().getMemberList(fragment.getGroupId(), true);
							// retry once when the first request returned no members
							if (!CollectionUtils.isNotEmpty(list)) {
								list = new GroupMemberListProtocol().getMemberList(fragment.getGroupId(), true);
							}
							if (roomInfo != null) {
								PlaybackServiceUtil.setKuqunMemberRole(roomInfo.role);
								if (!TextUtils.isEmpty(roomInfo.nickName)) {
									PlaybackServiceUtil.setKuqunMemberNickName(roomInfo.nickName);
								}
								fragment.followChecked = true;
							} else {
								fragment.followChecked = false;
								ApmStatistics.getInstance().addParam(ApmDataEnum.KUQUN_ENTER, "state_2", "1");
								ApmStatistics.getInstance().addParam(ApmDataEnum.KUQUN_ENTER, "fs", "9");
							}

							fragment.groupInfoLoaded2 = true;
							// When the member list is still empty after the retry, the current
							// user is added so the saved list always holds at least that one
							// member.
							if (!CollectionUtils.isNotEmpty(list)) {
								addSelfMember(roomInfo, list);
							}
							PlaybackServiceUtil.setInKuqunChat(true);
							// Mirror of the live-play check in loadGroupInfo: it passes only when
							// that method has already set groupStateLoaded, so exactly one of the
							// two loaders starts playback.
							if (firstLoad && fragment.groupStateLoaded && roomInfo != null && !KuqunRoleUtils.isRestricted(roomInfo.role) && isLiveGroup()) {
								firstLoad = false;
								PlaybackServiceUtil.startLivePlayForKuqun(getGroupInfo().getLiveId(), 0);
							}
							// Stored members for this group are deleted before the new list is
							// saved, so the table holds only the latest list.
							KuqunMemberDao.deleteGroupMembers(fragment.getGroupId());
							KuqunMemberDao.saveGroupMembers(list, fragment.getGroupId());
							KuQunGroupMembersManager.getInstance().setMembers(list, getGroupId());
							setMicState(isFocus);
							fragment.waitForFragmentFirstStart();
							KuQunGroupMembersManager.updateAdminState();
							if (roomInfo != null) {
								roomInfo.memberList = new ArrayList<>();
								roomInfo.memberList.addAll(list);
								roomInfo.memberCount = list.size();
								updateGroupWithMembers(roomInfo, list);
								roomInfo.members = list;
								fragment.setMemberInfo(roomInfo);
								// Role -1 does not count as entered. Any other role marks the page
								// active and may post the enter notification.
								if (roomInfo != null && roomInfo.role != -1) {
									active = true;
									checkAndNotifyEnter();
								}
								boolean isOwner = KuqunRoleUtils.isOwner(getMemberInfo().role);
								// Owners cannot slide the page away. This matches canSlide.
								fragment.getDelegate().setSlideEnabled(isOwner ? false : slideEnabled);
							}
							fragment.requestRefresh2();
						}
					}
				}));
	}

	private void checkAndNotifyEnter() {
		// Both flags must be set before anything is posted. Clearing them afterwards makes each
		// pair of settings produce at most one notification.
		if (groupInfoLoaded && active) {
			groupInfoLoaded = false;
			active = false;
			if (getMemberInfo() != null && getMemberInfo().role == 1) {
				if (!getGroupInfo().isJoined()) {
					getGroupInfo().setJoined(true);
				}
				EventBus.getDefault().post(new EnabledHolder(true));
			}
		}
	}

	private void addSelfMember(KuqunRoleUtils roomInfo, ArrayList<KuQunMember> list) {
		KuQunMember member = new KuQunMember();
		member.setUserId(UserEnvironment.getUserId());
		if (roomInfo != null && !TextUtils.isEmpty(roomInfo.nickName)) {
			member.setNickName(roomInfo.nickName);
		} else {
			member.setNickName(UserEnvironment.getNickName());
		}
		member.setImageUrl(UserEnvironment.getUserImageUrl());
		if (roomInfo != null) {
			member.setRole(roomInfo.role);
			member.setMemberLevel(roomInfo.memberLevel);
			member.setBadge(roomInfo.badge);
			member.setImageUrl(roomInfo.getImageUrl());
		}
		member.setMemberType(1);
		list.add(member);
	}

	public void requestRefresh2() {
		this.dispatchMessage(this.mUiHandler.obtainMessage(21));
	}

	private void refreshViews() {
		if (getMemberInfo() != null) {
			chatAdapter.setChatConfig(getMemberInfo());
		}
		if (getGroupInfo() != null) {
			chatAdapter.setGroupInfo(getGroupInfo());
		}
		initChatViews();
		// Pending messages are sent only on the first refresh after the chat views are set up.
		if (!chatViewsInited) {
			sendPendingMsgs();
			chatViewsInited = true;
		}
		getChatController().setGroupInfo(getGroupInfo());
		getChatController().setMemberInfo(getMemberInfo());
		if (divider != null) {
			divider.setVisibility(isSelfMember() ? View.GONE : View.VISIBLE);
		}
		refreshGroupInfo();
		handleNewMessage(getMemberInfo(), getGroupInfo(), null);
		scheduleRefresh(getGroupInfo().getContribution());
		chatAdapter.notifyDataSetChanged();
	}

	private void scheduleRefresh(long count) {
		if (contributionView != null) {
			// The displayed count is half the contribution, using integer division, e.g. 11 shows
			// as 5.
			contributionView.setText(ContributionAdapter.formatCount(count / 2L));
		}
	}
}
