package com.zaltatro.android.kuqun.kuqunchat;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.GiftMessageHandler;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunMembers.data.handler.MemberMsgHandler;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberListDismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.StatusMessage;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogController;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.statistics.KuqunTraceBuilder;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.ContributionTopsEntranceLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.service.connect.callback.ServiceConnectCallback;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGTransEnableImageButton;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.ktv.android.common.loader.KtvPluginLoader;
import com.zaltatro.ktv.module.KtvModuleHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class KuQunChatFragment extends KuqunChatBaseFragment implements
		View.OnClickListener, com.zaltatro.android.app.msgchat.MsgChatCallback,
		GroupDialogCallback, KuqunChatPresenter.ViewCallback,
		ChatEventListener,
		KuqunChatCallback {

	/**
	 * Follow state is updated before the view is told. The join button is visible only while the
	 * group is not followed.
	 */
	private final class ChatFollowController extends FollowJoinController {
		@Override
		protected EasyTraceKeys getFollowTraceEvent() {
			return KuqunTraceEvents.CHAT_FOLLOW;
		}

		@Override
		protected EasyTraceKeys getUnfollowTraceEvent() {
			return KuqunTraceEvents.CHAT_UNFOLLOW;
		}

		@Override
		protected EasyTraceKeys getJoinTraceEvent() {
			return KuqunTraceEvents.CHAT_JOIN;
		}

		@Override
		protected void onFollowStateChanged(boolean followed, boolean fromClick) {
			followState.update(followed);
			setFollowed(followed);
		}

		@Override
		protected void refreshButtonGroup(KuqunJoinFollowButtonGroup group, boolean followed) {
			super.refreshButtonGroup(group, followed);
			group.setJoinButtonVisible(!followed);
		}
	}

	/**
	 * Holds the fragment only weakly, so neither a pending layout callback nor the delayed removal
	 * keeps a closed fragment reachable. Until it is removed, every global layout pass scrolls the
	 * list to the bottom.
	 */
	private static class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private WeakReference<KuQunChatFragment> fragmentRef;

		public ListLayoutListener(KuQunChatFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onGlobalLayout() {
			// A removal is scheduled only when the fragment and its list are still present. Each
			// layout pass in the 500 ms window schedules one more removal of this same listener
			// instance.
			KuQunChatFragment fragment = this.fragmentRef.get();
			if (fragment != null && fragment.msgListView != null) {
				final MsgListView listView = fragment.msgListView;
				listView.scrollToBottom();
				// 延迟移除监听，API 16 以下只有旧的移除方法
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT < 16) {
							listView.getViewTreeObserver().removeGlobalOnLayoutListener(ListLayoutListener.this);
						} else {
							listView.getViewTreeObserver().removeOnGlobalLayoutListener(ListLayoutListener.this);
						}
					}
				}, 500L);
			}
		}
	}

	/**
	 * Weak reference for the same reason as the layout listener. The message center keeps the
	 * callback, not the fragment.
	 */
	private static class SysMsgCallback extends MsgListener {

		private WeakReference<KuQunChatFragment> fragmentRef;

		public SysMsgCallback(KuQunChatFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public int handleSysMessages(MsgEntity[] entities, boolean isNew, int count)
				throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.d("msgdev torahlog", "sysCallback:" + entities.length + "|msgs[0]:" + entities[0].message);
			}

			// Returns 0 when the fragment is gone, not alive, or the batch is empty, and 1
			// otherwise. It returns 3 only when this fragment is the current page, is resumed, and
			// filterGroupMessages returned true. The filter runs for every non-empty batch, even
			// when the page is in the background.
			KuQunChatFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				if (CollectionUtils.isNotEmpty(entities)) {
					boolean filterRes = fragment.filterGroupMessages(entities);
					if (fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed() && filterRes) {
						return 3;
					}
					return 1;
				}
				return 0;
			}
			return 0;
		}
	}

	static class MsgBatch {
		int msgType;
		List<KuqunMsgEntityForUI> entities;
		int position;
		boolean append;

		public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities, int position, boolean append) {
			// A negative start position is clamped, so a position of -3 becomes 0. The entity list
			// is kept by reference.
			if (position < 0) {
				position = 0;
			}
			this.msgType = msgType;
			this.entities = entities;
			this.position = position;
			this.append = append;
		}

	}

	public static ChatPageCache pageCache;
	private static boolean isFirstEnter = true;
	private String currentName;
	private GiftFrameLayout giftFrameFirst;
	private GiftFrameLayout giftFrameLayout2;
	private KGTransImageButton backButton;
	private RelativeLayout bottomBar;
	private KGTransImageButton closeButton;
	private ContributionTopsEntranceLayout contributionEntrance;
	private TextView countText;
	private TextView mTopTipView;
	private View divider;
	private KGTransEnableImageButton enableButton;
	private RelativeLayout animLayout;
	private ImageButton moreButton;
	private TextView mBottomTipView;
	private ImageButton emojiButton;
	private ImageView imageView;
	private MsgListView msgListView;
	private FrameLayout bottomLayout;
	private TextView countText2;
	private OnlineTipSurfaceView onlineTipView;
	private TextView contributionView;
	private TextView titleText;
	public KuqunMsgChatAdapter chatAdapter;
	private KuqunChatViewHelper chatViewHelper;
	private String extraKey;
	private GiftMessageHandler giftMessageHandler;
	private List<GiftMessage> giftList;
	private KtvModuleHelper ktvModuleHelper;
	private FansRankProtocol fansRankProtocol;
	private GroupDialogHelper groupDialogHelper;
	/** 群消息处理监听 */
	private MsgListener groupCallback;
	/** gfm系统消息处理监听 */
	private MsgListener gfmSysHandler;
	private MemberMsgHandler memberMsgHandler;
	private ListLayoutListener layoutListener;
	private long loadStartTime;
	private int unreadCount;
	private int dialogHeight;
	private int keyboardHeight;
	private String groupTag;
	private String sourceName;
	private boolean initialized;
	private boolean keyboardShown;
	private boolean pageVisible;
	private Bitmap avatarBitmap;
	private KuqunPlayCallback playCallback;
	private BroadcastReceiver receiver;
	private GroupDialogController groupDialogController;
	private com.zaltatro.android.app.msgchat.MsgChatCallback chatCallback;
	private boolean isJoining;
	private boolean isQuitting;
	private boolean isGiftShowing;
	private int memberCount;
	private long lastLiveCheckTime;
	public ExecutorService ioExecutor;
	public boolean isKuqunPlaying;
	public boolean groupStateLoaded;
	public String kuqunKey;
	PopMessageDialog popDialog;
	public long lastLiveTime;
	private long createStartTime;
	private LiveAnimSurfaceView animView;
	private LiveAnimSurfaceView bgAnimView;
	private long enterTime;
	private KuQunChatRightMenu groupInfoView;
	private KuqunTopMenuDelegate chatController;
	private KuqunChatViewsInit chatViewInit;
	private LoadHandler loadHandler;
	private UiHandler uiHandler;
	private WorkHandler workHandler;
	private int chatType;
	private String groupAvatar;
	private String pendingText = "";
	private long pendingMsgId = 0L;
	private boolean isNeedRefresh = false;
	private Long lastClickTime = 0L;
	private boolean isPaused = false;
	private boolean hasShownTip = false;
	private boolean emptyShown = true;
	private boolean firstLoad = true;
	private boolean isLoadingMore = false;
	public boolean isDjMode = false;
	private boolean isKtvLoading = false;
	private boolean isStopped = false;
	private int retryCount = 0;
	private Long lastRequestTime = 0L;
	/**
	 * The interval is in milliseconds: 60000 ms is one minute.
	 */
	private final int refreshInterval = 60000;
	private volatile boolean isLoading = false;
	private volatile boolean isRefreshing = false;
	private boolean isDestroyed = false;
	private boolean isPropertyOpening = false;
	private FollowState followState = new FollowState();
	private FollowJoinController followController = new ChatFollowController();
	private boolean isFollowChanged = false;

	/**
	 * Listeners are registered only when the service connects with a non-empty group tag.
	 * memberMsgHandler is added under "sys_act", "gfmsys" and the group tag, so it sees system and
	 * group traffic. "gfmsys" also gets gfmSysHandler. A disconnect removes nothing here.
	 */
	public ServiceConnectCallback serviceCallback = new ServiceConnectCallback() {
		public void onServiceConnected(boolean connected) {
			if (KGLog.DEBUG) {
				KGLog.d("ChatDev", "KuQunChatFragment: onServiceConnected " + connected);
			}
			if (connected && !TextUtils.isEmpty(groupTag)) {
				MsgCenterManager.addListener(groupTag, groupCallback);
				MsgCenterManager.addListener("gfmsys", gfmSysHandler);
				MsgCenterManager.addListener("sys_act", memberMsgHandler);
				MsgCenterManager.addListener("gfmsys", memberMsgHandler);
				MsgCenterManager.addListener(groupTag, memberMsgHandler);
				MsgCenterManager.addListener(groupTag, giftMessageHandler);
			}
		}

		public void onServiceDisconnected() {
			if (KGLog.DEBUG) {
				KGLog.d("ChatDev", "KuQunChatFragment: onServiceDisConnected");
			}
		}
	};

	boolean isServiceBound = false;
	private long oldestMsgId = -1L;

	private MsgListView.OnLoadMoreListener loadMoreListener = new MsgListView.OnLoadMoreListener() {
		public void onLoadMore() {
			// oldestMsgId goes out boxed as a Long. It is -1 until some history has set it.
			Message message = Message.obtain();
			message.what = 5;
			message.obj = oldestMsgId;
			loadHandler.sendMessage(message);
		}
	};

	// 语音录音返回
	private VoiceRecordCallback msgProvider = new VoiceRecordCallback() {

		@Override
		public void onRecordEnd(int messageType, String filePath, int timeSec) {
			// Only messageType 2 is sent with the voice flag set; every other type goes out with
			// it false.
			boolean isVoice = messageType == 2;
			KuqunMessageSender.sendVoice(filePath, getGroupId(), timeSec, isVoice, isVisitor());
			if (KGLog.DEBUG) {
				KGLog.d("ChatDev", "onRecordEnd: " + filePath + ", timeSec: " + timeSec + ", recordType: " + messageType);
			}
		}

		@Override
		public void onRecordCancel() {
			if (KGLog.DEBUG) {
				KGLog.d("ChatDev", "onRecordCancel");
			}
		}
	};

	private boolean isFirstResume = true;
	public boolean isSongRequestShown = false;

	private PlayControlListener chatListener = new PlayControlListener() {
		@Override
		public void onPlayPauseClick() {
			// While a requested song's voice is playing, a click stops it. Group playback then
			// recovers only if nothing else is playing. Otherwise the click toggles group
			// playback. Recovery from another source does not set the buffering indicator.
			if (!isPlayingSong) {
				if (PlaybackServiceUtil.isKuqunPlaying()) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pauseKuqun();
						getChatController().setPlaying(false);
					} else {
						recoverKuqunPlayback();
						chatController.setBuffering(true);
					}
				} else {
					recoverKuqunPlayback();
				}
			} else {
				isPlayingSong = false;
				chatController.setRequestSongPlaying(false);
				PlaybackServiceUtil.stopPlayVoice();
				if (!PlaybackServiceUtil.isPlaying()) {
					recoverKuqunPlayback();
					chatController.setBuffering(true);
				}
			}
		}

		@Override
		public void onSwitchSongClick() {
			if (KGLog.DEBUG) {
				KGLog.d("songdev", "switchSong");
			}
			// Switching is refused while the owner is DJing, unless the current member is the
			// owner. Missing member info counts as not the owner.
			if (getGroupInfo().isOwnerDj() && (getMemberInfo() == null || !getMemberInfo().isOwner())) {
				showToast("群主正在打碟，暂不能切歌");
			} else {
				// The live timestamp is stamped when the group source is loaded but paused.
				if (!PlaybackServiceUtil.isPlaying() && PlaybackServiceUtil.isKuqunPlaying()) {
					lastLiveTime = System.currentTimeMillis();
				}
				if (isPlayingSong) {
					isPlayingSong = false;
					chatController.setRequestSongPlaying(false);
					PlaybackServiceUtil.stopPlayVoice();
				}
				chatController.setBuffering(true);
				// An active group source is switched in place; otherwise group playback starts
				// with kuqunKey.
				if (PlaybackServiceUtil.isKuqunPlaying()) {
					PlaybackServiceUtil.switchKuqunSong(getGroupId(), playCallback);
				} else {
					PlaybackServiceUtil.playKuqun(getGroupId(), playCallback, kuqunKey);
				}
			}
		}

	};

	private StringCallback mediaHelper = new StringCallback() {
		@Override
		public void onResult(final String result) {
			// Further results are ignored while an open is in progress. In this block the flag is
			// cleared only when the plugin fails to load, which also dismisses the progress
			// dialog.
			if (!isPropertyOpening) {
				isPropertyOpening = true;
				// 先显示菊花
				showProgressDialog();
				if (KtvPluginLoader.isLoaded()) {
					loadKtvAndOpenProperty(result);
				} else {
					// The loading flag is set before the asynchronous load starts.
					KtvPluginLoader.setLoading(true);
					KtvPluginLoader.load(getContext(), new KtvPluginLoader.LoadCallback() {

						public void onSuccess() {
							loadKtvAndOpenProperty(result);
						}

						public void onFail(String msg) {
							dismissProgressDialog();
							isPropertyOpening = false;
						}
					});
				}
			}
		}
	};

	private KuqunAction protocolHelper = new KuqunAction() {
		@Override
		public void onAction() {
			setOnlineTipVisible(true);
			refreshGroupInfo(getMemberInfo(), false);
		}
	};

	private boolean isPlayingSong = false;

	private KuqunMsgChatAdapter.PlaybackListener chatAdapterListener = new KuqunMsgChatAdapter.PlaybackListener() {

		@Override
		public void onRequestSongStateChanged(boolean isRequestSong) {
			// The request-song state drives the controller. Leaving it restores the play or
			// buffering indicator from the live playback service state.
			if (getChatController() != null) {
				if (isRequestSong) {
					isPlayingSong = true;
					getChatController().setRequestSongPlaying(true);
					getChatController().setPlaying(false);
					getChatController().setBuffering(false);
				} else {
					isPlayingSong = false;
					getChatController().setRequestSongPlaying(false);
					if (PlaybackServiceUtil.isPlaying()) {
						getChatController().setPlaying(true);
						getChatController().setBuffering(false);
					} else if (PlaybackServiceUtil.isBuffering()) {
						getChatController().setPlaying(false);
						getChatController().setBuffering(true);
					} else {
						getChatController().setPlaying(false);
						getChatController().setBuffering(false);
					}
				}
			}
		}

		@Override
		public void onLiveStateChanged(boolean isLive, int params) {
			if (getChatController() != null) {
				if (KGLog.DEBUG) {
					KGLog.trace("dev_live", "live is " + isLive);
				}
				updateLiveViews(getMemberInfo());
			}
			// DJ mode follows the playback service's live status, not the isLive argument. When
			// the two already agree, nothing below the check changes.
			boolean isLive2 = PlaybackServiceUtil.getKuqunLiveStatus();
			if (isDjMode != isLive2) {
				isDjMode = isLive2;
				chatController.setLiveMode(isDjMode, true);
				// Switching stays enabled for every group mode except 1.
				chatController.setSwitchEnabled(getGroupInfo().getMode() != 1);
				String tipContent = "";
				if (isDjMode) {
					LiveTraceState.onLiveStarted();
					// For non-members a start message is shown and the member list is dismissed.
					// For the member a pending start trace is sent once and then cleared.
					if (!isSelfMember()) {
						tipContent = "群主已开启语音直播";
						EventBus.getDefault().post(new MemberListDismissEvent());
						getChatController().setBuffering(false);
					} else if (LiveTraceState.isPending()) {
						BackgroundServiceUtil.trace(KuqunTraceBuilder.build(KGCommonApplication.getContext(),
								EasyTraceKeys.LIVE_START_SUCCESS, "开播成功", null, null));
						LiveTraceState.setPending(false);
					}
				} else {
					if (isSelfMember()) {
						if (LiveTraceState.isPending()) {
							BackgroundServiceUtil.trace(KuqunTraceBuilder.build(KGCommonApplication.getContext(),
									EasyTraceKeys.LIVE_STOP_SUCCESS, "停止直播成功", null,
									LiveTraceState.getLiveDuration()));
							LiveTraceState.setPending(false);
							LiveTraceState.clearLiveStartTime();
						}
						chatController.onSelfLiveClosed();
						// 2: 耳机被拔出
						if (params == 2) {
							showTipDialog("耳机被拔出，语音直播已关闭", false);
						}

					} else {
						getChatController().onOwnerLiveClosed();
					}
					tipContent = "群主已关闭语音直播";
				}
				// A status message is posted on every DJ mode change except when params is 5. When
				// the member starts the live, the tip text stays empty.
				if (params != 5) {
					StatusMessage msg = new StatusMessage(null, tipContent);
					dispatchMessage(getUiHandler().obtainMessage(23, msg));
				}
			} else if (!isLive && isSelfMember() && params == 2 && !isDjMode) {
				showTipDialog("为保证效果，请佩戴耳机后开启语音直播", true);
			}

		}
	};

	private OnlineTipSurfaceView.OnFinishListener onlineTipFinishListener = new OnlineTipSurfaceView.OnFinishListener() {
		@Override
		public void onFinish() {
			// The finish callback is moved onto the UI thread before it touches the view. 8 is
			// View.GONE.
			runOnUITread(new Runnable() {
				@Override
				public void run() {
					if (onlineTipView != null) {
						onlineTipView.setVisibility(8);
					}
				}
			});
		}
	};

	public KuqunChatViewHelper getChatViewHelper() {
		// Created lazily on first use. The fragment is passed to it in both constructor roles.
		if (chatViewHelper == null) {
			chatViewHelper = new KuqunChatViewHelper(this, this);
		}
		return chatViewHelper;
	}

	public void setNeedRefresh() {
		this.isNeedRefresh = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPagePause() {
		// Pause stops the presenter before deactivating it. Resume reverses the order: the chat
		// becomes visible, then active, then resumed. Both do nothing without a presenter.
		if (presenter != null) {
			((KuqunChatPresenter) presenter).pause();
			((KuqunChatPresenter) presenter).setActive(false);
			setChatVisible(false);
		}

	}

	@Override
	public void onPageResume() {
		if (presenter != null) {
			setChatVisible(true);
			((KuqunChatPresenter) presenter).setActive(true);
			((KuqunChatPresenter) presenter).resume();
		}
	}

	/**
	 * Synchronized together with the flag, so only the first call sends the background request.
	 * Nothing here clears the flag, so later calls do nothing.
	 */
	public synchronized void enterChannel() {
		if (!isKtvLoading) {
			isKtvLoading = true;
			KuqunChatUtils.requestInBackground(getGroupId(), getSourceId());
		}
	}

	@Override
	public void onImageLoaded(Bitmap img, String url) {
		// Null or recycled bitmaps are dropped. The source URL rides along under the key "img".
		if (img != null && !img.isRecycled()) {
			Message msg = uiHandler.obtainMessage(22, img);
			Bundle bundle = new Bundle();
			bundle.putString("img", url);
			msg.setData(bundle);
			dispatchMessage(msg);
		}
	}

	@Override
	public void onHistoryLoaded(List<KuqunMsgEntityForUI> historys) {
		// Timing is restored from the first item's msgid. A null or empty list is still posted as
		// an appended batch at position 0.
		if (historys != null && historys.size() > 0) {
			restoreTime(historys.get(0).msgid);
		}
		postMessages(1, historys, 0, true);
	}

	@Override
	public void onMessagesLoaded(int type, List<KuqunMsgEntityForUI> list, int position, boolean append) {
		postMessages(2, list, position, append);
	}

	@Override
	public ExecutorService getExecutor() {
		return ioExecutor;
	}

	@Override
	public void onGroupInfoLoaded(KunQunChatGroupInfo info) {
		// A status of -1 shows the toast but still refreshes the group info. Only a null info
		// stops here.
		if (info == null || info.getStatus() == -1) {
			showToast("获取群信息失败，请退出重试");
			if (info == null) {
				return;
			}
		}
		currentName = info.getGroupName();
		refreshGroupInfo(info, false);
		updateTitleBar();
		loadGroupData();
	}

	public void setExtraKey(String key) {
		// A null or empty key keeps the previous value.
		if (!TextUtils.isEmpty(key)) {
			this.extraKey = key;
		}
	}

}
