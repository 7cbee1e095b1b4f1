/*
 * Runs one group's chat room: the message list, the input bar, the top menu and side panel, gifts,
 * live seats and game panels. It wires them to the message center, the playback service and the
 * event bus. Message-center callbacks hand MsgEntity arrays to one WorkHandler on the work looper,
 * held in both uiHandler and workHandler. That handler parses them in onNewMessages and posts
 * numbered messages to mUiHandler, which merges them into chatAdapter and updates the views.
 * dispatchMessage holds UI messages in UiHandler's pending list until onFragmentFirstStart, after
 * which they replay in their original order. Group and member data live in the GroupStatusManager
 * and KuQunGroupMembersManager singletons, filled by background loads. onFragmentInit registers
 * and starts loading, initViews builds the views, onNewBundle switches group, and onDestroyView
 * with onFinishCleanup releases.
 */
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
import android.widget.EditText;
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
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberListDismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.StatusMessage;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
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
import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleController;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattlePresenter;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.GuessInitiateController;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.presenter.KuQunGuessGamePresenter;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.view.KuQunGuessSongPanelView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.LinkAnchorPKController;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPKDelegate;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.android.app.msgchat.MsgChatListener;
import com.zaltatro.android.app.player.util.ViewLayerUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.dispatch.MsgDispatcher;
import com.zaltatro.android.kuqun.djsonglist.manager.DjSongManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.CornerButtonDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.MemberLoginChatRequest;
import com.zaltatro.android.kuqun.player.push.GroupTagCallback;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtils;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.service.remote.ServiceConnector;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ImageFileUtils;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import java.util.concurrent.Executors;
import android.view.KeyEvent;
import com.zaltatro.android.app.msgchat.MsgChatCallback;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.WeakFragmentRunnable;
import com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event2.EnabledHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.TextHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuqunStateProtocol;
import com.zaltatro.common.apm.ApmStatistics;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.msgcenter.event.MsgReadEvent;
import com.zaltatro.common.msgcenter.event.MsgTabRefreshEvent;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.service.remote.KuqunServiceUtil;
import com.zaltatro.framework.database.KuqunMemberDao;
import com.zaltatro.framework.service.util.KuqunSourceHelper;
import com.zaltatro.framework.statistics.easytrace.task.DurationTraceTask;
import com.zaltatro.ktv.common.KtvRequestHelper;
import java.util.ArrayList;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.AbsListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.app.msgchat.bean.ChatMenuItem;
import com.zaltatro.android.app.player.util.PlayerViewHelper;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardCache;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.android.kuqun.billboardfuc.request.BillBoardFetcher;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunPlayStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunSongRequestEvent;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.common.msgcenter.entity.MsgCallback;
import com.zaltatro.common.utils.ListViewUtils;
import java.util.Collections;
import org.json.JSONObject;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunSongAdminMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunTipInfo;
import com.zaltatro.common.msgcenter.event.MsgRefreshEvent;
import com.zaltatro.common.msgcenter.event.UnreadTracker;
import com.zaltatro.common.preferences.PreferenceUtil;
import com.zaltatro.ktv.helper.KtvHelper;
import java.util.Arrays;
import org.json.JSONException;
import android.util.Log;
import android.widget.Button;
import com.zaltatro.android.app.msgchat.ChatMsgListener;
import com.zaltatro.android.kuqun.KuqunApmHelper;
import com.zaltatro.android.kuqun.contribute.ContributeStatusEvent;
import com.zaltatro.android.kuqun.detail.model.DetailItem;
import com.zaltatro.android.kuqun.activate.ActivateGroupHelper;
import com.zaltatro.android.kuqun.kuqunMembers.event.KuqunStatusEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberDialogDismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunEntry;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberTipInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MessageGroup;
import com.zaltatro.android.kuqun.kuqunchat.entities.MessageItem;
import com.zaltatro.android.kuqun.kuqunchat.event2.ActiveHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.CountHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.EmptyHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntPair;
import com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo;
import com.zaltatro.android.kuqun.kuqunchat.events.LocationInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.StringHolder;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceAction;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.framework.common.util.KtvStringUtil;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import com.zaltatro.android.app.msgchat.ChatInputCallback;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthInfoFragment;
import com.zaltatro.android.kuqun.contribution.ContributionTopsMainFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.AtUserEntity;
import com.zaltatro.android.kuqun.kuqunchat.trace.EasyTraceHelper;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.skinpro.entity.SkinImageType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.android.common.init.KtvInitManager;
import com.zaltatro.ktv.framework.common.util.KtvCollectionUtil;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.module.KtvModuleLoader;
import com.zaltatro.ktv.module.KtvSendGift;
import java.util.Iterator;
import com.zaltatro.android.kuqun.authlive.AuthLiveEvent;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.gift.holder.GiftHolder;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunMembers.event.AdminStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.CountTuple;
import com.zaltatro.android.kuqun.kuqunchat.entities.OnlineTipEntity;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntRange;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.event2.Sentinel;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuQunActiveInfoProtocol;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.framework.lifecycle.event.FragmentLifeEvent;
import com.zaltatro.android.app.msgchat.image.ImageUrlHelper;
import com.zaltatro.ktv.android.event.KtvGiftEvent;
import com.zaltatro.ktv.android.event.KtvStateEvent;
import com.zaltatro.ktv.base.KtvRequest;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import com.zaltatro.android.common.utils.VolumeUtils;
import com.zaltatro.android.kuqun.KuqunTraceUtil;
import com.zaltatro.common.msgcenter.entity.MsgCallbackStub;
import com.zaltatro.framework.database.KuQunMemberDao;
import com.zaltatro.android.app.msgchat.ChatPageCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunOnlineMsgTip;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.msgcenter.storage.MsgStore;
import com.zaltatro.common.msgcenter.utils.MsgListUtils;
import com.zaltatro.android.kuqun.kuqunchat.message.KuqunMsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgCenterCallback;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuQunDialogHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackServiceUtil;
import com.zaltatro.common.dialog8.ConfirmDialogListener;
import com.zaltatro.common.dialog8.ConfirmDialogOption;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;

/**
 * The listed interfaces are how the presenter, the chat input, the message list, the member
 * dialogs, the volume dialog and the link-mic widget call back into the page. The state they touch
 * lives in the fields below or in the group and member singletons reached through getGroupInfo and
 * getMemberInfo.
 */
public class KuQunChatFragment extends KuqunChatBaseFragment implements
		View.OnClickListener,
		GroupDialogCallback,
		KuqunChatCallback,
		MsgChatListener,
		ChatMsgListener,
		ChatPageCallback,
		ChatInputCallback,
		KuqunChatPresenter.ViewCallback,
		KuqunChatPresenter.Listener,
		com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog.VolumeKeyListener,
		com.zaltatro.android.kuqun.kuqunchat.widget.LinkMicWidget {

	/**
	 * Follow state is updated before the view is told; the follow state drives the page's join
	 * state. The title bar's join buttons follow the user's role (FollowJoinController).
	 */
	private final class ChatFollowController extends FollowJoinController {
		/**
		 * Each trace getter supplies the event key for this controller's follow, unfollow and join
		 * clicks. FollowCallback further down returns the sidebar keys instead.
		 */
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
			// followCallback is the TraceReporter. Setting followed may complete its three values,
			// so it can send the enter-page trace from here if the room id and member count are
			// already set.
			KuQunChatFragment.this.followCallback.setFollowed(followed);
			// Hides the top join tip and shows the bottom one once followed, or the reverse.
			KuQunChatFragment.this.setJoinState(followed);
		}
	}

	/**
	 * Pins the message list to its last row on every layout pass. Each pass also posts a removal
	 * of itself 500 ms later, so layouts in that window keep the list at the bottom. The fragment
	 * is held through a WeakReference so a pending layout does not hold the page.
	 */
	private static class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private WeakReference<KuQunChatFragment> fragmentRef;

		public ListLayoutListener(KuQunChatFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onGlobalLayout() {
			KuQunChatFragment fragment = this.fragmentRef.get();
			// The list may already be gone when a late layout arrives; then nothing is scrolled
			// and nothing is removed.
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
	 * Listener for the "gfmsys" system channel. It returns 0 when the page is gone or the batch is
	 * empty, and 1 when the page is not the resumed current fragment or nothing matched. It
	 * returns 3 only when group messages for this room were posted and the page is resumed and on
	 * top.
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

			KuQunChatFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				if (CollectionUtils.isNotEmpty(entities)) {
					// filterGroupMessages posts the entries of types 150, 154 and 156 that belong
					// to this group to the UI list, and reports whether any passed.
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

	/**
	 * One batch of UI messages sent from postMessages to UiHandler2. msgType 1 marks history from
	 * onHistoryLoaded and 2 marks loaded or local messages. The batch is only merged when position
	 * does not exceed the list's current size.
	 */
	static class MsgBatch {
		int msgType;
		List<KuqunMsgEntityForUI> entities;
		int position;
		boolean append;

		public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities, int position, boolean append) {
			// A negative insert position is clamped to the list start, e.g. -3 becomes 0, so the
			// size check in UiHandler2 never sees a negative index.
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
	/**
	 * The input panel's menu entries. updateMenuItems clears and refills this list per role, then
	 * hands it to the presenter's menu adapter.
	 */
	private List<ChatMenuItem> menuItems = new ArrayList<>();
	/** Set once the page's views are made. */
	private boolean isViewCreated;
	/** The input bar's edit area and the bar around it; the swipe-back gesture ignores the first. */
	private View inputBarView;
	private View inputPanel;
	private View tipContainer;

	private static boolean isFirstEnter = true;

	/**
	 * Set from the bundle's "groupnimg" entry or the group's image URL. loadGroupInfo replaces it
	 * with the live title while the group is live, and onGroupInfoLoaded with the group name. The
	 * presenter's background loads receive it.
	 */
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

	/**
	 * Public so the handlers and the room's other parts reach the list data; every merge below
	 * writes into getDatas() of this adapter.
	 */
	public KuqunMsgChatAdapter chatAdapter;

	private KuqunChatViewHelper chatViewHelper;

	private String extraKey;

	private GiftMessageHandler giftMessageHandler;

	/**
	 * Gifts waiting for a free fly frame. ensureGiftQueue creates it lazily as a synchronized
	 * list, and each finished animation takes its head.
	 */
	private List<GiftMessage> giftList;

	private KtvModuleHelper ktvModuleHelper;

	private FansRankProtocol fansRankProtocol;

	private GroupDialogHelper groupDialogHelper;

	/** 群消息处理监听 */
	private MsgListener groupCallback;

	/** gfm系统消息处理监听 */
	private MsgListener gfmSysHandler;

	/**
	 * The members manager's binder. onFragmentInit and refreshArgs add it under "sys_act",
	 * "gfmsys" and the group chat id, and onFinishCleanup removes it from all three.
	 */
	private KuQunMembersManager.MembersBinderStub memberMsgHandler;

	private ListLayoutListener layoutListener;

	private long loadStartTime;

	/**
	 * Page size for the unread load of work case 9 and the count shown by updateUnreadBar. UI case
	 * 6 sets it from the "unreadcount" argument, or from the message center when that is 0 or
	 * less.
	 */
	private int unreadCount;

	/**
	 * Holds the online count that UI cases 10 and 16 last wrote into the group info. Case 16
	 * compares against it to see whether the count changed since its previous run.
	 */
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


	com.zaltatro.android.app.msgchat.MsgChatCallback chatCallback;

	private boolean isJoining;

	private boolean isQuitting;

	private boolean isGiftShowing;

	private int memberCount;

	private long lastLiveCheckTime;

	/**
	 * Four-thread pool created in onFragmentInit, used for login, group state and member loads. It
	 * is shut down at the end of onDestroyView; loadMembersAsync checks isShutdown before
	 * queueing.
	 */
	public ExecutorService ioExecutor;

	public boolean isKuqunPlaying;

	/**
	 * Set once the group state request in loadGroupInfo returns. loadGroupDataAsync needs it
	 * before starting live play, and loadGroupInfo needs groupInfoLoaded2 from the other side, so
	 * whichever load finishes second starts the live.
	 */
	public boolean groupStateLoaded;

	/**
	 * The bundle's "source" string, passed with every playback start and to
	 * DjSongManager.loadSongs.
	 */
	public String kuqunKey;

	PopMessageDialog popDialog;

	/**
	 * Start of the current listening span. reportActiveDegree treats a span over 60 s as a listen
	 * and resets it. Song changes, switches and group changes also move it to now.
	 */
	public long lastLiveTime;

	private long createStartTime;

	private LiveAnimSurfaceView animView;

	private LiveAnimSurfaceView bgAnimView;

	private long enterTime;

	private KuQunChatRightMenu groupInfoView;

	private KuqunTopMenuDelegate chatController;

	private com.zaltatro.android.kuqun.kuqunchat.headline.KuqunHeadlineDelegate headlineDelegate;
	private com.zaltatro.android.kuqun.kuqunchat.gift.KuqunGiftDelegate giftDelegate;
	private com.zaltatro.android.kuqun.kuqunchat.entertip.EnterTipDelegate enterTipDelegate;
	private com.zaltatro.android.kuqun.kuqunchat.pendant.PendantView pendantView;

	private KuqunChatViewsInit chatViewInit;

    /**
     * UiHandler2 on the main looper; applies the MsgBatch objects that postMessages sends as what
     * 1.
     */
    private UiHandler2 loadHandler;
    /** The multi-live seats that show a group battle (games part: GroupBattlePresenter switches them). */
    public com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract.View2 battleUiDelegate;
    /** The room's games: the PK board and its entry, the guess entry, the group battle, the anchor PK. */
    private KuqunPKDelegate pkDelegate;
    private GuessInitiateController guessController;
    private KuQunGuessSongPanelView guessPanel;
    private KuQunGuessGamePresenter guessGame;
    /** The group battle's controller (the multi-live seats take it from here). */
    public GroupBattleController chatPanel;
    private LinkAnchorPKController anchorPkController;
    private com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatViewModel heartBeatVm;
    /** The room's mic seats and live links (seats, double/multi links, manage live). */
    public com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter linkLivePresenter;

    /**
     * The same WorkHandler instance as workHandler, running on the work looper despite the field
     * name. Work meant for the views goes through mUiHandler instead.
     */
    private WorkHandler uiHandler;

	private WorkHandler workHandler;

	private int chatType;

	private String groupAvatar;

	private String pendingText = "";

	/**
	 * With pendingKey, a read mark that markMessagesRead could not apply because the page was not
	 * the resumed current fragment. setPlayerVisible applies it later and then clears both.
	 */
	private long pendingMsgId = 0L;

	/**
	 * While set, the onResume call of setPlayerVisible(false) leaves a pending read mark alone.
	 * onFragmentResume's setPlayerVisible(true) applies it and clears this flag.
	 */
	private boolean isNeedRefresh = false;

	/**
	 * Time of the last accepted song request tap. Taps within 500 ms of it are ignored by onClick
	 * and onSongRequestClick.
	 */
	private Long lastClickTime = 0L;

	private boolean isPaused = false;

	private boolean hasShownTip = false;

	/**
	 * Starts true and is set true again whenever the join layout shows. The next member-sync or
	 * active event clears it and runs loadMembersAsync plus loadGroupData once, so a burst of such
	 * events logs in only once.
	 */
	private boolean emptyShown = true;

	/**
	 * Allows the automatic live play start once per entry. The start happens in loadGroupInfo,
	 * loadGroupDataAsync or the KuqunStatusEvent handler, whichever meets the conditions first.
	 * onNewBundle sets it again on a group change, and the network receiver sets it to the inverse
	 * of the live status.
	 */
	private boolean firstLoad = true;

	private boolean isLoadingMore = false;

	/**
	 * Cached copy of the service's live status. onPlaybackFinished only acts when the service
	 * value differs from it, so repeated callbacks with the same state post nothing.
	 */
	public boolean isDjMode = false;

	/**
	 * Set by the first enterChannel call and not cleared in this class, so the background request
	 * there runs once per page instance.
	 */
	private boolean isKtvLoading = false;

	private boolean isStopped = false;

	private int retryCount = 0;

	private Long lastRequestTime = 0L;

	private final int refreshInterval = 60000;

	private volatile boolean isLoading = false;

	private volatile boolean isRefreshing = false;

	private boolean isDestroyed = false;

	/**
	 * Stops a second property-page open while the KTV plugin or module is still loading. Both the
	 * failure path and the success path of loadKtvAndOpenProperty clear it, and so does the plugin
	 * load failure.
	 */
	private boolean isPropertyOpening = false;

	private FollowState followState = new FollowState();

	private FollowJoinController followController = new ChatFollowController();

	/** Follows the members that a member card asks to follow (its RoomState request). */
	private final com.zaltatro.android.kuqun.follow.FollowPresenter memberFollow = new com.zaltatro.android.kuqun.follow.FollowPresenter() {
		@Override
		protected void onFollowed() {
		}

		@Override
		protected void onFollowStateChanged(boolean followed) {
			followState.update(followed);
		}
	};

	private boolean isFollowChanged = false;

	public ServiceConnectCallback serviceCallback = new ServiceConnectCallback() {
		// On each connection, when groupTag is set, the group, system and member listeners are
		// added again, so messages keep flowing after the service reconnects.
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

	private MsgListView.OnLoadMoreListener loadMoreListener = new MsgListView.OnLoadMoreListener() {
		public void onLoadMore() {
			// lastMsgId goes out boxed as a Long. It is -1 until some history has set it.
			Message message = Message.obtain();
			message.what = 5;
			message.obj = lastMsgId;
			// Work case 5 loads 20 messages before that id through loadMessagesSince. Before that
			// it removes other queued case-5 messages carrying the same object.
			uiHandler.sendMessage(message);
		}
	};

	// 语音录音返回
	private VoiceRecordCallback msgProvider = new VoiceRecordCallback() {

		@Override
		public void onRecordEnd(int messageType, String filePath, int timeSec) {
			// Record type 2 is sent as voice; any other type goes through the same call with the
			// voice flag false.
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
			// A request song from the chat list (isPlayingSong) is stopped first, and group
			// playback is recovered if nothing else plays. Otherwise a playing group queue is
			// paused, a paused one recovered, and no group queue at all started afresh.
			if (!isPlayingSong) {
				if (PlaybackServiceUtil.isKuqunPlaying()) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pauseKuqun();
						getChatController().setPlayButtonState(false);
					} else {
						recoverKuqunPlayback();
						chatController.updatePlayState(true);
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
					chatController.updatePlayState(true);
				}
			}
		}

		@Override
		public void onSwitchSongClick() {
			if (KGLog.DEBUG) {
				KGLog.d("songdev", "switchSong");
			}
			// While the owner is DJing, only the owner may switch songs; everyone else gets a
			// toast.
			if (getGroupInfo().isOwnerDj() && (getMemberInfo() == null || !getMemberInfo().isOwner())) {
				showToast("群主正在打碟，暂不能切歌");
			} else {
				// Restarting a paused group queue starts a new listening span for the
				// active-degree report.
				if (!PlaybackServiceUtil.isPlaying() && PlaybackServiceUtil.isKuqunPlaying()) {
					lastLiveTime = System.currentTimeMillis();
				}
				if (isPlayingSong) {
					isPlayingSong = false;
					chatController.setRequestSongPlaying(false);
					PlaybackServiceUtil.stopPlayVoice();
				}
				chatController.updatePlayState(true);
				// With the group queue loaded the service switches within it; otherwise playback
				// of the group starts with the page's source key.
				if (PlaybackServiceUtil.isKuqunPlaying()) {
					PlaybackServiceUtil.switchKuqunSong(getGroupId(), playCallback);
				} else {
					PlaybackServiceUtil.playKuqun(getGroupId(), playCallback, kuqunKey);
				}
			}
		}

	};

	/**
	 * Opens the KTV property page. The flag blocks repeats, and a progress dialog covers the load.
	 * The KTV plugin is loaded first when it is not loaded yet.
	 */
	private StringCallback mediaHelper = new StringCallback() {
		@Override
		public void onResult(final String result) {
			if (!isPropertyOpening) {
				isPropertyOpening = true;
				// 先显示菊花
				showProgressDialog();
				if (KtvPluginLoader.isLoaded()) {
					loadKtvAndOpenProperty(result);
				} else {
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

	/**
	 * Runs when the side panel finishes hiding. It shows the online tip again and refreshes the
	 * panel's data, but only while the page is alive.
	 */
	private KuqunAction protocolHelper = new KuqunAction() {
		@Override
		public void execute() {
			// the side panel also hides when the room closes, and may finish hiding after it is gone
			if (!isAlive()) {
				return;
			}
			setOnlineTipVisible(true);
			refreshGroupInfo();
		}
	};

	// The live engine's events (KuqunPlayerCallback's listener): seat applies, link changes and sound
	// levels go to the seats; voice playback goes where the list's own callback sends it.
	private com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunChatEventListener chatEventListener = new com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunChatEventListener() {
		public void onLiveStateChanged(int liveState, long accountId, com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState liveStateRsp) {
			if (linkLivePresenter != null) linkLivePresenter.handleLinkApply(liveState, accountId, liveStateRsp);
		}
		public void onUserStateChanged(long userId, boolean playing, String voicePath) {
			if (linkLivePresenter != null) {
				// The seat state code is 0 for a playing user and 1 otherwise; the multi-live
				// seats are then redrawn.
				linkLivePresenter.onLinkMemberChanged(userId, playing ? 0 : 1);
				linkLivePresenter.refreshMultiLiveSeats();
			}
		}
		public void onUserAction(int kugouId, String msg) {
			if (linkLivePresenter != null) linkLivePresenter.onPlaySoundChanged(kugouId, msg);
		}
		// Voice playback events go through the list's own PlaybackListener, so both sources update
		// the top menu the same way.
		public void onPlayFinished(boolean auto) { chatAdapterListener.onPlaybackChanged(auto); }
		public void onPlayError(boolean auto, int errorCode) { chatAdapterListener.onPlaybackFinished(auto, errorCode); }
		public void notifyDataSetChanged() { if (chatAdapter != null) chatAdapter.notifyDataSetChanged(); }
		public void onClear() { }
		public void onMessageRemoved(int msgType) { }
		public void onVoiceStateChanged(int playState, boolean isPlayingVoice, int msgDuration) { }
		public void onMessageSent(String fileId, int userId, String extra) { }
		public void onEnabledChanged(boolean enabled) { }
		public void onCountChanged(boolean added, int position) { }
		public void onResultReady(boolean success, String hint) {
			// the engine's link is ready (code 2, value 1): a member may now apply for a seat
			KuqunGroupStatusManager.getInstance().setPending(success);
		}
		public void onItemRemoved(int position) { }
		public void onErrorReceived(int errNo, String msg) { }
		public void onOptionChosen(int op, String data) { }
		public void onMuteEvent(int spId, boolean mute) { }
	};

	/**
	 * True while a request-song voice from the chat list plays over the group queue. The play and
	 * switch clicks stop it before touching the queue.
	 */
	private boolean isPlayingSong = false;

	private KuqunMsgChatAdapter.PlaybackListener chatAdapterListener = new KuqunMsgChatAdapter.PlaybackListener() {

		@Override
		public void onPlaybackChanged(boolean isRequestSong) {
			// A request song shows its own play state: the play button is off and the loading
			// state cleared. Otherwise the buttons follow the service: playing, buffering (loading
			// shown), or stopped.
			if (getChatController() != null) {
				if (isRequestSong) {
					isPlayingSong = true;
					getChatController().setRequestSongPlaying(true);
					getChatController().setPlayButtonState(false);
					getChatController().updatePlayState(false);
				} else {
					isPlayingSong = false;
					getChatController().setRequestSongPlaying(false);
					if (PlaybackServiceUtil.isPlaying()) {
						getChatController().setPlayButtonState(true);
						getChatController().updatePlayState(false);
					} else if (PlaybackServiceUtil.isBuffering()) {
						getChatController().setPlayButtonState(false);
						getChatController().updatePlayState(true);
					} else {
						getChatController().setPlayButtonState(false);
						getChatController().updatePlayState(false);
					}
				}
			}
		}

		@Override
		public void onPlaybackFinished(boolean isLive, int params) {
			if (getChatController() != null) {
				if (KGLog.DEBUG) {
					KGLog.trace("dev_live", "live is " + isLive);
				}
				// The owner's live button and the animations are redrawn for any live callback,
				// even when the live state itself did not change.
				updateLiveViews(getMemberInfo());
			}
			// Worked case: isDjMode false and the service reports live → the mode switches on,
			// controls follow the group mode, and the presenter is told. Non-owners get the
			// live-started line and the member list closes, while the owner's pending start is
			// traced as a success.
			boolean serviceLive = PlaybackServiceUtil.getKuqunLiveStatus();
			if (isDjMode != serviceLive) {
				isDjMode = serviceLive;
				chatController.setLiveMode(isDjMode);
				// Controls stay enabled unless the group mode is 1.
				chatController.setControlsEnabled(getGroupInfo().getMode() != 1);
				presenter.onLiveChanged(isDjMode);
				String tipContent = "";
				if (isDjMode) {
					LiveTraceState.onLiveStarted();
					if (!isSelfMember()) {
						tipContent = "群主已开启语音直播";
						EventBus.getDefault().post(new MemberListDismissEvent());
						getChatController().updatePlayState(false);
					} else if (LiveTraceState.isPending()) {
						BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(),
								EasyTraceKeys.LIVE_START_SUCCESS, "开播成功", null, null));
						LiveTraceState.setPending(false);
					}
				} else {
					if (isSelfMember()) {
						if (LiveTraceState.isPending()) {
							BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(),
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
				// Code 5 suppresses the status line; any other code posts the tip through UI case
				// 23, which spaces tips at least 2 s apart.
				if (params != 5) {
					StatusMessage msg = new StatusMessage(null, tipContent);
					dispatchMessage(getUiHandler().obtainMessage(23, msg));
				}
			} else if (!isLive && isSelfMember() && params == 2 && !isDjMode) {
				showTipDialog("为保证效果，请佩戴耳机后开启语音直播", true);
			}

		}
	};

	private OnlineTipSurfaceView.AnimationEndListener onlineTipFinishListener = new OnlineTipSurfaceView.AnimationEndListener() {
		@Override
		public void onAnimationEnd() {
			// The animation end may come from the surface view's drawing thread, so the hide is
			// moved to the UI thread.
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

	/**
	 * Created on first use with this page as both arguments.
	 */
	public KuqunChatViewHelper getChatViewHelper() {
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
		// Registers this page with the gift manager singleton; onDestroyView releases that
		// manager.
		KuqunGiftManager.getInstance().setChatFragment(this);
	}

	@Override
	public void onPagePause() {
		// Pausing is skipped entirely when the presenter does not exist yet; resume applies the
		// same calls in the reverse order.
		if (presenter != null) {
			presenter.pause();
			presenter.setActive(false);
			setChatVisible(false);
		}

	}

	@Override
	public void onPageResume() {
		if (presenter != null) {
			setChatVisible(true);
			presenter.setActive(true);
			presenter.resume();
		}
	}

	/**
	 * Synchronized with the flag, so concurrent callers send the background request at most once.
	 */
	public synchronized void enterChannel() {
		if (!isKtvLoading) {
			isKtvLoading = true;
			KuqunChatUtils.requestInBackground(getGroupId(), getSourceId());
		}
	}

	@Override
	public void onImageLoaded(Bitmap img, String url) {
		// Recycled bitmaps are dropped. UI case 22 sets the top menu background with the URL
		// carried under "img" in the message's data bundle.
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
		if (historys != null && historys.size() > 0) {
			// The first history item's id may lower lastMsgId, so the next "load more" starts
			// below it. The batch then goes in at position 0 as type 1 and the list scrolls to the
			// bottom.
			restoreTime(historys.get(0).msgid);
		}
		postMessages(1, historys, 0, true);
	}

	@Override
	public void onMessagesLoaded(int type, List<KuqunMsgEntityForUI> list, int position, boolean append) {
		// The loader's type is not used; every such batch goes in as type 2.
		postMessages(2, list, position, append);
	}

	@Override
	public ExecutorService getExecutor() {
		return ioExecutor;
	}

	@Override
	public void onGroupInfoLoaded(KunQunChatGroupInfo info) {
		// A missing info only toasts and stops. Status -1 toasts and still applies the name and
		// state, so the page can show what the group record holds.
		if (info == null || info.getStatus() == -1) {
			showToast("获取群信息失败，请退出重试");
			if (info == null) {
				return;
			}
		}
		currentName = info.getGroupName();
		handleGroupState(info, false);
		updateTitleBar();
		loadGroupData();
	}

	public void setExtraKey(String key) {
		// An empty key keeps the previous one.
		if (!TextUtils.isEmpty(key)) {
			this.extraKey = key;
		}
	}

    /**
     * Static, so shared by every instance of the page. PlayerCallback stores player states here
     * while the page is not alive, handlePlayState replays them on resume, and onDestroyView
     * resets it.
     */
    public static ChatLimitState sInstance;

    /**
     * Static: the first page created in the process reports APM state_1 as 1, and every later one
     * as 2.
     */
    private static boolean firstEnter = true;

    private ImageView avatarView;

    private KuqunChatPresenter presenter;

    private GiftMessageHandler.RemoteMessageStub giftCallback;

    private com.zaltatro.android.kuqun.kuqunMembers.manager.GroupMessageStub groupMessageStub;

    private KtvSendGift ktvRequest;

    private CornerButtonDialog dialog;

    private KuQunGroupMembersManager.MemberMsgBinder actMsgHandler;

    private String groupChatId;

    private boolean isFromCreate;

    private boolean isAuthChecked;

    private BroadcastReceiver broadcastReceiver;

    private GroupDialogHelper chatDialogHelper;

    private MsgChatListener msgListener;

    private int groupStatus;

    /**
     * elapsedRealtime when the view was created; onFinishCleanup reports the stay as whole seconds
     * since this moment.
     */
    private long lastResumeTime;

    private long reloginInterval;

    private long lastLoginTime;

    private ChatBackgroundHolder backgroundHolder;

    private UiHandler mUiHandler;

    private String groupName;

    private boolean extraState = false;

    private boolean loginChecked = false;

    /**
     * Set by the login thread; together with active (set by the member load), checkAndNotifyEnter
     * acts when both are true. It is volatile because both are written off the UI thread.
     */
    private volatile boolean groupInfoLoaded;

	/**
	 * The same ChatFollowController object as followController. onViewCreated binds it to the
	 * title bar's button group, and the side panel and the join buttons use it.
	 */
	private FollowJoinController followGroup = followController;

    /**
     * True from the end of initViews to the end of onDestroyView; onFragmentPreCovered only
     * touches the live views while it is true.
     */
    private boolean destroyed;

    /**
     * Guards releaseResources and onFinishCleanup so each runs once. While set, both handlers drop
     * their messages and the loads discard their results.
     */
    boolean exited;

    /**
     * Same behaviour as ListLayoutListener: scroll to the bottom and remove itself 500 ms after a
     * layout. scrollToBottom only scrolls once initViews has created this.
     */
    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.msgListView != null) {
                final MsgListView listView = fragment.msgListView;
                listView.scrollToBottom();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT < 16) {
                            listView.getViewTreeObserver().removeGlobalOnLayoutListener(GlobalLayoutScroller.this);
                        } else {
                            listView.getViewTreeObserver().removeOnGlobalLayoutListener(GlobalLayoutScroller.this);
                        }
                    }
                }, 500L);
            }
        }
    }

    @Override
    public void onLiveAuthStateLoaded(LiveAuthStateLoader.LiveAuthStateResult result, boolean startLive) {
        dismissProgressDialog();
        // Status 1 is a valid answer. authStatus 0 opens the auth info page, 2 shows the
        // configured pending tip or the built-in text, and 1 with startLive goes on to start the
        // live.
        if (result != null && result.status == 1) {
            if (result.authStatus == 0) {
                openLiveAuthInfo();
            } else if (result.authStatus == 2) {
                String tip = ConfigManager.getInstance().getString(ConfigKeys.KUQUN_AUTHING_TIP);
                if (!TextUtils.isEmpty(tip)) {
                    showToast(tip);
                } else {
                    showToast("\u60a8\u7684\u9177\u7fa4\u6b63\u5728\u8ba4\u8bc1\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u7ed3\u679c");
                }
            } else if (result.authStatus == 1 && startLive) {
                // Without a headset only the tip dialog shows and the live does not start.
                if (!DeviceUtils.isHeadsetOn(KGCommonApplication.getContext())) {
                    showTipDialog("\u4e3a\u4fdd\u8bc1\u6548\u679c\uff0c\u8bf7\u4f69\u6234\u8033\u673a\u540e\u5f00\u542f\u8bed\u97f3\u76f4\u64ad",
                            true);
                } else {
                    KuqunLiveStatus.setStarting(true);
                    BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(),
                            TraceEvent.KUQUN_START_LIVE, "\u5f00\u64ad", null, null));
                    if (DeviceUtils.isHeadsetOn(KGCommonApplication.getContext())) {
                        BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(),
                                TraceEvent.KUQUN_START_LIVE_WITH_HEADSET,
                                "\u5f00\u64ad\u5e76\u6709\u8033\u673a\u63d2\u5165", null, null));
                    }
                    // The live record starts only with a network; the progress dialog stays until
                    // a later callback dismisses it.
                    if (MusicStoreUtils.checkNetwork(getContext())) {
                        showProgressDialog();
                        PlaybackServiceUtil.startLiveRecordForKuqun(getGroupInfo().getGroupId());
                        BackgroundServiceUtil.trace(new ClickTraceTask(getContext(),
                                TraceEvent.KUQUN_OPEN_VOICE_LIVE)
                                .setSource("\u5f00\u542f\u8bed\u97f3\u76f4\u64ad"));
                    }
                }
            }
        } else {
            showToast("\u5f00\u542f\u76f4\u64ad\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    private void postMessages(int msgType, List<KuqunMsgEntityForUI> entities,
                              int position, boolean append) {
        MsgBatch batch = new MsgBatch(msgType, entities, position, append);
        // Goes through the main-looper loadHandler so the merge runs on the UI thread whatever
        // thread loaded the batch.
        loadHandler.sendMessage(loadHandler.obtainMessage(1, batch));
    }

    /**
     * The join/follow button group gets its layout id before anything inflates its content.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(com.zaltatro.android.kuqun.R.layout.aj, group, false);
        ((KuqunJoinFollowButtonGroup) view.findViewById(com.zaltatro.android.kuqun.R.id.n9))
                .setInflateLayoutID(com.zaltatro.android.kuqun.R.layout.z);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        logLifecycle("onActivityCreated");
        super.onActivityCreated(bundle);
        adjustViews();
        // ChatBroadcastReceiver holds the page weakly. It handles these actions: network changes,
        // play-state changes, logout, screen off, home key, lyric loads, player-service start and
        // volume changes. onFinishCleanup unregisters it.
        broadcastReceiver = new ChatBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.wallet_recharge_success");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        filter.addAction("com.zaltatro.android.music.playbackcomplete");
        filter.addAction("com.zaltatro.android.music.metachanged");
        filter.addAction("com.zaltatro.android.user_logout");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("com.zaltatro.android.music.lyrloadsuccess");
        filter.addAction("com.zaltatro.android.action.playback_service_initialized");
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        BroadcastUtil.registerReceiver(broadcastReceiver, filter);
        // A group the user just created loads its data now instead of waiting for the normal entry
        // path.
        if (isFromCreate) {
            handleFromCreate();
        }
    }

    private void logLifecycle(String msg) {
        if (KGLog.DEBUG) {
            KGLog.d("BLUE", "KuqunChatFragment " + msg);
        }
    }

    private void adjustViews() {
        // Only the one view is adjusted to the window; a missing view is skipped.
        for (View view : new View[]{findViewById(com.zaltatro.android.kuqun.R.id.qs)}) {
            if (view != null) {
                DeviceUtils.adjustViewForWindow(view, getActivity(), view.getParent());
            }
        }
    }

    @Override
    protected void onFragmentInit() {
        logLifecycle("onFragmentInit");
        super.onFragmentInit();
        // Four threads for login, group state and member requests.
        ioExecutor = Executors.newFixedThreadPool(4);
        // Both fields share one WorkHandler on the work looper. Its cases do network and database
        // work and then post to mUiHandler.
        uiHandler = workHandler = new WorkHandler(this, getWorkLooper());
        mUiHandler = new UiHandler(this);
        loadHandler = new UiHandler2(this);
        // A first presenter for the loads that start before the view exists. initViews replaces it
        // with one bound to the view and menu.
        presenter = new KuqunChatPresenter(this, this);
        chatAdapter = new KuqunMsgChatAdapter(KGCommonApplication.getContext(), this, this);
        gfmSysHandler = new SysMsgCallback(this);
        MsgCenterManager.addListener("gfmsys", gfmSysHandler);
        actMsgHandler = new KuQunGroupMembersManager.MemberMsgBinder();
        giftCallback = new GiftMessageHandler.RemoteMessageStub();
        groupMessageStub = new com.zaltatro.android.kuqun.kuqunMembers.manager.GroupMessageStub();
        // These stubs stay registered under the system channels for the page's life;
        // onFinishCleanup removes them.
        MsgCenterManager.addListener("sys_act", actMsgHandler);
        MsgCenterManager.addListener("gfmsys", actMsgHandler);
        MsgCenterManager.addListener("gfmsys", groupMessageStub);
        // the members manager's listener, under the keys the service callback names it by
        memberMsgHandler = new KuQunMembersManager.MembersBinderStub();
        MsgCenterManager.addListener("sys_act", memberMsgHandler);
        MsgCenterManager.addListener("gfmsys", memberMsgHandler);
        msgListener = this;
        ServiceConnector.addCallback(serviceCallback);
        sInstance = new ChatLimitState();
        // Sets the group id in GroupStatusManager and the chat id and flags that initGroupData and
        // refreshArgs read, so it must run before them.
        parseArguments(getArguments());
        // reloginInterval holds the relogin interval in milliseconds returned by getRefreshInterval,
        // and lastLoginTime holds the time of the last successful login. refreshIfStale compares the
        // two, so this must be set before any staleness check runs.
        reloginInterval = KuqunUtils.getRefreshInterval();
        initGroupData();
        refreshArgs();
        presenter.loadLocationCode();
        // onDestroyView unregisters the same tag with a new GroupTagCallback for the id current at
        // that time.
        int grouId = getGroupId();
        MsgCenterManager.registerTag(MsgIdUtil.getGroupTag(grouId),
                new GroupTagCallback(grouId, "tagEnterGroup"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logLifecycle("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Set before initViews so anything checking it during view setup already sees the views as
        // created.
        isViewCreated = true;
        chatDialogHelper = new GroupDialogHelper(this);
        KuqunJoinFollowButtonGroup widget = (KuqunJoinFollowButtonGroup) findViewById(com.zaltatro.android.kuqun.R.id.n9);
        // Following stays off on the widget until the controller's bind decides its state.
        widget.setFollowEnabled(false);
        followGroup.bind(this, widget);
        memberFollow.attach(this);
        initViews(view);
        if (!TextUtils.isEmpty(groupName)) {
            setTitleText(groupName);
            // When the group queue already plays on entry, the listening span starts now and the
            // DJ images show.
            if (PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.isPlaying()) {
                lastLiveTime = System.currentTimeMillis();
                chatController.showDjImages();
            }
        }
        lastResumeTime = SystemClock.elapsedRealtime();
        // Loads the background for the current image key through the presenter.
        playKuqunSong(currentName);
    }

    private void refreshArgs() {
        logLifecycle("updateArgs");
        createStartTime = System.currentTimeMillis();
        // Start and end are marked at once; the call only adds the entry parameters.
        ApmManager.getInstance().markStart(ApmDataEnum.KUQUN_CHAT_ENTER, -2L);
        ApmManager.getInstance().markEnd(ApmDataEnum.KUQUN_CHAT_ENTER, -2L);
        ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT_ENTER, "state_1", firstEnter ? String.valueOf(1) : String.valueOf(2));
        ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT_ENTER, "sap", groupStatus == 1 ? "2" : "1");
        firstEnter = false;
        // Each timer is removed before it is re-armed, so a reused page does not keep two copies.
        // 16 fires after an hour and 15 after a day, and each handler case re-posts itself with
        // the same delay.
        mUiHandler.removeMessages(16);
        mUiHandler.removeMessages(15);
        mUiHandler.sendEmptyMessageDelayed(16, 3600000L);
        mUiHandler.sendEmptyMessageDelayed(15, 86400000L);
        groupCallback = new ChatMsgCallback(this);
        // groupCallback is created anew for each group; onNewBundle removes the old one under the
        // old chat id first.
        MsgCenterManager.addListener(groupChatId, groupCallback);
        MsgCenterManager.addListener(groupChatId, actMsgHandler);
        MsgCenterManager.addListener(groupChatId, giftCallback);
        MsgCenterManager.addListener(groupChatId, groupMessageStub);
        MsgCenterManager.addListener(groupChatId, memberMsgHandler);
        // Only status 0 logs in here; guests (1) and status 2 skip the login.
        if (groupStatus == 0) {
            requestGroupInfo();
        }
        // Counted from the request, not its answer; a successful login sets it again.
        lastLoginTime = System.currentTimeMillis();
    }

    private void requestGroupInfo() {
        loginChecked = false;
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on ioExecutor because the login is a network call.
                final MemberLoginChatRequest.LoginChatResult result = new MemberLoginChatRequest()
                        .sendMemberLogin(KuQunChatFragment.this.getGroupId(), UserEnvironment.getUserId(),
                        UserEnvironment.getToken(), UserEnvironment.getUserName(),
                        UserManager.getInstance().getLastKuqunEnterTime());
                if (result != null && result.status == 1) {
                    KuQunChatFragment.this.lastLoginTime = System.currentTimeMillis();
                    KuQunChatFragment.this.groupInfoLoaded = true;
                    KuQunChatFragment.this.checkAndNotifyEnter();
                }
                // Error code 6 toasts the server's message when there is one, and UI case 18
                // closes the page 1.5 s later so the toast can be read.
                if (result != null && result.status != 1 && KuQunChatFragment.this.isAlive()) {
                    KuQunChatFragment.this.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (6 == result.errorCode) {
                                if (!TextUtils.isEmpty(result.errorMessage)) {
                                    KuQunChatFragment.this.showToast(result.errorMessage);
                                }
                                KuQunChatFragment.this.mUiHandler.sendEmptyMessageDelayed(18, 1500L);
                            }
                        }
                    });
                }
            }
        });
    }

    private void initGroupData() {
        PlaybackServiceUtil.setKuqunInfoUpdated(false);
        savePlayQueueBeforeEnter();
        presenter.refreshKuqunPlayer();
        // Normal entry (neither from verification nor from creation) first reads the member from
        // the local database (work case 13) and loads history. The other two entries load the
        // group data from the server directly.
        if (!isAuthChecked && !isFromCreate) {
            uiHandler.obtainMessage(13).sendToTarget();
            beginGetHistoryMsg(false);
        } else {
            loadGroupData();
        }
        // The play callback is created before the background play call uses it.
        playCallback = new PlayerCallback(this);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuQunChatFragment.this.playKuqunGroup(GroupStatusManager.getInstance().getGroupId(), KuQunChatFragment.this.groupName,
                        KuQunChatFragment.this.currentName, 1);
                UserManager.getInstance().setLastKuqunEnterTime(System.currentTimeMillis());
            }
        });
    }

    // Logs in again once the relogin interval has passed since the last login.
    private void refreshIfStale() {
        // Worked case: with an interval of 600,000 ms, a call 700,000 ms after the last login
        // sends a new login, while one at 500,000 ms does nothing.
        if (System.currentTimeMillis() - lastLoginTime >= reloginInterval) {
            requestGroupInfo();
        }
    }

    private void setTitleText(String name) {
        if (!TextUtils.isEmpty(name) && countText != null) {
            countText.setText(name);
        }
    }

    public void sendPendingMsgs() {
        // Runs after the first refreshViews. A created group gets the two join tips and a verified
        // entry the welcome message, type 107.
        if (isFromCreate) {
            sendJoinMsg();
        }
        if (isAuthChecked) {
            sendWelcomeMsg();
        }
    }

    private void sendJoinMsg() {
        // Builds local UI messages of the listed types with message id 0.
        sendMsgList(KuqunMessageSender.buildUiMessages(getGroupId(), 0L, new int[]{2147483645, 2147483644}));
    }

    private void sendWelcomeMsg() {
        sendMsgList(KuqunMessageSender.buildUiMessages(getGroupId(), 0L, new int[]{107}));
    }

    private void sendMsgList(List<KuqunMsgEntityForUI> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = 4;
            // UI case 4 with arg2 5 and arg1 0, so the list merges them as new messages and not as
            // history.
            msg.arg2 = 5;
            msg.obj = list;
            mUiHandler.sendMessage(msg);
        }
    }

    public boolean hasValidGroup() {
        // True only when member info exists, group info exists and the group status is not -1.
        return getMemberInfo() != null && getGroupInfo() != null && getGroupInfo().getStatus() != -1;
    }

    public boolean hasNoGroup() {
        // A group record with status -1 means the group could not be found.
        return getGroupInfo() != null && getGroupInfo().getStatus() == -1;
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        logLifecycle("onNewBundle");
        if (KGLog.DEBUG) {
            KGLog.d("torahlog KuQunChatFragment",
                    "onNewBundle -\u590d\u7528\u7fa4\u804a\u9875\uff01-- arguments:" + bundle);
        }
        super.onNewBundle(bundle);
        // The login check starts over for the newly delivered group.
        loginChecked = false;
        onSetupComplete();
        // The listeners are removed under the old groupChatId before parseArguments replaces it.
        if (groupCallback != null) {
            MsgCenterManager.removeListener(groupChatId, groupCallback);
        }
        if (giftCallback != null) {
            MsgCenterManager.removeListener(groupChatId, giftCallback);
        }
        MsgCenterManager.removeListener(groupChatId, groupMessageStub);
        MsgCenterManager.removeListener(groupChatId, memberMsgHandler);
        MsgCenterManager.removeListener(groupChatId, actMsgHandler);
        if (playCallback != null) {
            PlaybackServiceUtil.unregistKuqunPlayCallback(playCallback);
        }
        GiftMessageHandler.release();
        if (giftList != null) {
            giftList.clear();
        }
        // The new group id comes from the parcel or the "grouid" entry, -1 when neither is
        // present. It is compared with the id still held for the old group.
        GroupStateInfoProtocol.GroupSateInfoEntity data = (GroupStateInfoProtocol.GroupSateInfoEntity) bundle.getParcelable("kuqun_detail");
        int grouId;
        if (data == null) {
            grouId = bundle.getInt("grouid", -1);
        } else {
            grouId = data.groupInfo.getGroupId();
        }
        // Another group clears the visible list at once, so old messages do not stay up while the
        // new room loads.
        if (getGroupId() != grouId && chatAdapter != null) {
            chatAdapter.clearData();
            chatAdapter.notifyDataSetChanged();
            KuqunChatUtils.requestInBackground(getGroupId(), UserEnvironment.getUserId());
        }
        if (getGroupId() != grouId || !PlaybackServiceUtil.isKuqunPlaying()) {
            firstLoad = true;
        }
        if (getGroupId() != grouId) {
            // Leaving a group that was playing or live reports its active degree before the id
            // changes.
            if (PlaybackServiceUtil.isKuqunPlaying()
                    && (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getKuqunMemberNewLiveStatus())) {
                reportActiveDegree(false, getGroupId());
            }
            lastLiveTime = System.currentTimeMillis();
        }
        // Member info is cleared so the old room's role is not applied to the new one.
        setMemberInfo((KuqunRoleUtils) null);
        parseArguments(bundle);
        // The seats drop the old room's state before the new room's data arrives.
        if (linkLivePresenter != null) {
            linkLivePresenter.onRoomChanged();
        }
        playKuqunSong(currentName);
        initGroupData();
        refreshArgs();
        if (!TextUtils.isEmpty(groupName)) {
            setTitleText(groupName);
        }
        onGroupInfoUpdated(getGroupInfo(), null);
        // Only a verified entry with the "is_send_join_msg" argument gets the welcome message
        // again.
        if (isAuthChecked && getArguments() != null && getArguments().getBoolean("is_send_join_msg")) {
            sendWelcomeMsg();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        logLifecycle("onAttach");
        super.onAttach(activity);
        // The adapter needs the activity to start pages and dialogs from list items.
        chatAdapter.setActivity(activity);
        // Sticky registration delivers events posted before the page attached, such as the last
        // MemberMessageEvent. Exceptions from registering are only logged in debug builds.
        try {
            EventBus.getDefault()
                    .registerSticky(this);
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.logException("torahlog", e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        logLifecycle("onDestroyView");
        // The group id is read before the singletons below are cleared.
        int grouId = getGroupId();
        MsgCenterManager.unregisterTag(MsgIdUtil.getGroupTag(grouId),
                new GroupTagCallback(grouId, "onDestroyView"));
        // releaseResources runs at most once per exit; the flag is cleared again after
        // super.onDestroyView.
        if (!exited) {
            releaseResources();
            exited = true;
        }
        if (msgListView != null) {
            ViewLayerUtils.setLayerEnabled(msgListView, false);
        }
        // The sticky member event is dropped so the next room does not receive this room's
        // members.
        EventBus.getDefault().removeStickyEvent(MemberMessageEvent.class);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(getChatController());
        if (linkLivePresenter != null) {
            linkLivePresenter.destroy();
        }
        animView.release();
        chatDialogHelper.dismissDialog();
        chatController.release();
        chatController.hideDjImages();
        headlineDelegate.release();
        giftDelegate.onDestroy();
        pendantView.onDestroy();
        pkDelegate.onPkStopped();
        guessController.release();
        guessGame.reset();
        chatPanel.release();
        anchorPkController.releasePk();
        heartBeatVm.release();
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        getChatController().resetBackground();
        chatAdapter.release();
        // enterChannel only sends its request on its first call for this instance.
        enterChannel();
        KuQunGroupMembersManager.getInstance().clearAll();
        clearIgnoredViews();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.release();
        }
        backgroundHolder.setBackground((Drawable) null);
        ImageFileUtils.clearCache();
        if (KGLog.DEBUG) {
            KGLog.info("wuThread", "quit success");
        }
        super.onDestroyView();
        // exited is cleared once super.onDestroyView has run; the handlers and
        // savePlayQueueBeforeEnter read it.
        exited = false;
        MsgDispatcher.release();
        DjSongManager.release();
        GroupStatusManager.clearInstance();
        // the members linked in this room's live are not linked in the next room
        KuQunMembersManager.getInstance().clearFavoriteIds();
        presenter.release();
        sInstance.resetAll();
        followGroup.unbind();
        memberFollow.detach();
        GiftMessageHandler.release();
        KuqunGiftManager.release();
        com.zaltatro.android.kuqun.kuqunchat.entertip.ChatMessageQueue.reset();
        ktvRequest = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            // Queued loads finish, but the pool takes no new ones; loadMembersAsync checks for
            // that.
            ioExecutor.shutdown();
        } catch (Throwable e) {
            if (KGLog.DEBUG) {
                KGLog.logException("torahlog", e);
            }
        }
        destroyed = false;
    }

	private KGTransImageButton menuButton;

	private ImageView backgroundImage;

	private FrameLayout contentLayout;

	private TextView titleView;

	private String groupSysChatId;

	private boolean followChecked;

	private boolean groupInfoLoaded2;

	private boolean chatViewsInited;

	private long startTime;

	private long refreshTime;

	private UiHandler2 delayHandler;

	private int roomId;

	private String pendingKey = "";

	/**
	 * True between resume and pause. Member tips and the user's own KTV gift animations only show
	 * while it is set, and isTipShowable needs it.
	 */
	private boolean hasMsgHandler = false;

	public boolean covered = false;

	// bit 0x1: fragment resumed before, bit 0x10: onResume called before
	private int pendingCount = 0;

	/**
	 * Set by the member load when the role is not -1; checkAndNotifyEnter consumes it together
	 * with groupInfoLoaded.
	 */
	private volatile boolean active;

	private TraceReporter followCallback = new TraceReporter();

	/**
	 * Oldest message id the list holds, -1 before any history. restoreTime only lowers it, and
	 * every "load more" asks for messages before it.
	 */
	private long lastMsgId;

	/**
	 * Variant with the sidebar trace keys; it does not update followState and hides the join
	 * button once configured.
	 */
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
			buttons.setJoinButtonVisible(!configured);
		}
	}

	private void onFinishCleanup() {
		logLifecycle("onFinish");
		long now = SystemClock.elapsedRealtime();
		// Worked case: 125,400 ms since the view was created reports 125 s.
		BackgroundServiceUtil.trace(new DurationTraceTask(getApplicationContext(),
				EasyTraceKeys.kuqunExitChat, (now - lastResumeTime) / 1000L
		).setSource("/酷群/退出群聊页/酷群" + getGroupId()));
		// A group still playing or live when the page closes gets its final active-degree report.
		if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				reportActiveDegree(false, getGroupId());
			}
		}
		// Handler messages and the receiver are dropped on the calling thread at once, so nothing
		// runs against the closing page.
		uiHandler.removeCallbacksAndMessages(null);
		mUiHandler.removeCallbacksAndMessages(null);
		ReceiverHelper.unregisterReceiver(broadcastReceiver);
		logLifecycle("onFinish--end");
		// Listener removal and callback unregistration go to a separate thread.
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
				MsgCenterManager.removeListener(groupChatId, groupMessageStub);
				MsgCenterManager.removeListener("gfmsys", groupMessageStub);
				MsgCenterManager.removeListener("sys_act", memberMsgHandler);
				MsgCenterManager.removeListener("gfmsys", memberMsgHandler);
				MsgCenterManager.removeListener(groupChatId, memberMsgHandler);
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
		// The owner cannot close the room with the swipe gesture.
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
		// The first onFragmentResume only sets bit 1; each later one refreshes the live animation,
		// which pause and cover stopped.
		if ((pendingCount & 1) > 0) {
			updateLiveAnimation(getMemberInfo(), false);
		}
		pendingCount |= 1;
		if (inputBarView != null) {
			// The swipe-back gesture ignores touches on these views, so dragging in the input bar,
			// the back button or the member strip is not taken as a swipe.
			addIgnoredView(inputBarView);
		}
		addIgnoredView(backButton);
		addIgnoredView(getChatController().getMemberRecycler());
		// Tells the player which page plays, with the source and id the service currently holds.
		updatePlayerSource(KuqunServiceUtil.getPlaySource(),
				String.valueOf(KuqunServiceUtil.getPlaySourceId()));
		setPlayerVisible(true);
		setOnlineTipVisible(true);
		if (presenter != null) {
			presenter.onPageResume();
		}
	}

	@Override
	public void onResume() {
		logLifecycle("onResume");
		hasMsgHandler = true;
		isPaused = false;
		super.onResume();
		if (heartBeatVm != null) {
			heartBeatVm.onResume();
		}
		// a play state the player sent while the room was not alive yet (or any more)
		handlePlayState();
		// false: a pending read mark is applied only if no refresh is pending.
		setPlayerVisible(false);
		chatAdapter.notifyDataSetChanged();
		// Same scheme as onFragmentResume with bit 0x10: the first onResume only records itself.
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
		// The group's chat and system notifications are cleared whenever the page shows.
		NotificationHelper.getInstance().cancel(1000, this.groupChatId);
		NotificationHelper.getInstance().cancel(1000, this.groupSysChatId);
		// Applies a read mark stored by markMessagesRead. It only does so when this page is the
		// current fragment and a key is stored, and either visible is true or no refresh is
		// pending. The three posts then refresh the unread counts elsewhere.
		if (getCurrentFragment() instanceof KuQunChatFragment && !TextUtils.isEmpty(this.pendingKey) && (!isNeedRefresh || visible)) {
			MsgCenterManager.markRead(this.pendingKey, this.pendingMsgId);
			EventBus.getDefault().post(new MsgReadEvent("gfm:" + getGroupId()));
			EventBus.getDefault().post(new MsgTabRefreshEvent(true));
			EventBus.getDefault().post(new TextHolder("gfm:" + getGroupId()));
			this.pendingKey = "";
			this.pendingMsgId = 0L;
			this.isNeedRefresh = false;
		}
	}

	@Override
	public void onPause() {
		logLifecycle("onPause");
		hasMsgHandler = false;
		isPaused = true;
		super.onPause();
		if (presenter != null) {
			presenter.onPagePause();
		}
		// true here stops both live animations while the page is paused.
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
		// Receivers and ignored views are removed in the reverse of onFragmentResume's order.
		chatController.unregisterReceivers();
		if (inputBarView != null) {
			removeIgnoredView(inputBarView);
		}
		removeIgnoredView(backButton);
		if (presenter != null) {
			presenter.onPagePause();
		}
		// The side panel closes when the page is paused.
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
		// Only while the views exist: the panel count is set to 4, the online tip hides and the
		// animations stop.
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
		// Dropping the gift dialog makes the next gift click build a new one.
		this.ktvRequest = null;
	}

	/**
	 * A member card open over the room passes the volume keys here: they set the music volume.
	 */
	@Override
	public boolean onVolumeKey(int keyCode) {
		// Other keys return false so the caller keeps handling them.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}
		android.media.AudioManager am = (android.media.AudioManager) getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
		if (am == null) {
			return false;
		}
		// One step per key press on the music stream; FLAG_SHOW_UI shows the system volume bar.
		am.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
				? android.media.AudioManager.ADJUST_RAISE : android.media.AudioManager.ADJUST_LOWER, android.media.AudioManager.FLAG_SHOW_UI);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first closes what the presenter has open (its panels), then the side panel, and
			// only then leaves the page.
			if (this.presenter.onBackPressed()) {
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
		// A finished swipe-out animation runs the exit cleanup once; a later onDestroyView then
		// skips releaseResources.
		if (animated && !exited) {
			exited = true;
			onFinishCleanup();
		}
		super.onSlideAfterAnimationCallback(animated);
	}

	@Override
	public void onSlideCallback(boolean disabled) {
		super.onSlideCallback(disabled);
		// When the swipe gesture is disabled, the panel, the online tip and both surface
		// animations are released.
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
		// The presenter gets a page pause even when finish comes without a fragment pause.
		if (presenter != null) {
			presenter.onPagePause();
		}
	}

	public KuqunTopMenuDelegate getChatController() {
		return this.chatController;
	}

	public KuQunChatRightMenu getSidePanel() {
		return this.groupInfoView;
	}

	public KunQunChatGroupInfo getGroupInfo() {
		// Group and member info are kept in singletons, not on the page, so dialogs and handlers
		// see the same objects; onDestroyView clears the group manager.
		return GroupStatusManager.getInstance().getCurrentGroupInfo();
	}

	public KuqunRoleUtils getMemberInfo() {
		return KuQunGroupMembersManager.getInstance().getCurrentGroup();
	}

	/** The link dialog shows this user's own mic state (as the seat dialog asks isFavorite of it). */
	@Override
	public long getCurrentMemberId() {
		return com.zaltatro.common.environment.EnvironmentHelper.getUserId();
	}

	public void savePlayQueueBeforeEnter() {
		// The queue the user had before entering is saved once group info exists, unless the page
		// has exited.
		if (getGroupInfo() != null && !this.exited) {
			if (KGLog.isDebug) {
				KGLog.d("yabin", "KuQunChatFragment-->setCurrentGroupInfo,saveBeforeEnterKuqunPlayQueue");
			}
			PlaybackServiceUtil.saveBeforeEnterKuqunPlayQueue();
		}
	}

	public boolean isVisitor() {
		boolean b = false;
		// A missing member counts as not a visitor, so the visitor limits below do not apply
		// before member info loads.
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

	/**
	 * Returns the work-looper handler despite its name; getUiHandler and getSecondaryHandler both
	 * return the UI handler.
	 */
	public WorkHandler getMainHandler() {
		return this.uiHandler;
	}

	public WorkHandler getWorkHandler() {
		return this.workHandler;
	}

	public UiHandler getUiHandler() {
		return this.mUiHandler;
	}

	/** The presenter loads the room's backgrounds and member info. */
	private KuqunChatPresenter getMenuHelper() {
		return presenter;
	}

	public KuqunLiveController getLiveController() {
		// Created on first use.
		if (liveController == null) {
			liveController = new KuqunLiveController(this);
		}
		return liveController;
	}

	private KuqunLiveController liveController;

	/** Tells the host's player which page plays (the group's room). */
	private void updatePlayerSource(Object source, String sourceId) {
		KuqunSourceHelper.setSource(source, sourceId);
	}

	public UiHandler getSecondaryHandler() {
		return this.mUiHandler;
	}

	/** A jump asked from outside the room (the headline): taken as done when it names this room. */
	public boolean handleJumpRequest(int actionType, com.zaltatro.android.kuqun.kuqunchat.data.KuqunChatMessage message) {
		return message == null || message.groupId == getGroupId();
	}

	/** Opens the room that the message names, with its source path. */
	public void performJump(com.zaltatro.android.kuqun.kuqunchat.data.KuqunChatMessage message) {
		KuqunNavigator.openChatWithSource(this, message.groupId, message.source);
	}

	public int getGroupId() {
		return GroupStatusManager.getInstance().getGroupId();
	}

	public int getSourceId() {
		return this.roomId;
	}

	private void restoreTime(long msgTime) {
		// Keeps the smallest id seen. Worked: lastMsgId -1 takes 500; then 480 lowers it to 480,
		// and 520 leaves it at 480.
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
		// Loads only when forced or the list is empty, so a resumed room with messages keeps them.
		if (needRefresh || this.chatAdapter == null || this.chatAdapter.getCount() <= 0) {
			// A forced load clears the list and resets lastMsgId so the newest page is fetched
			// again.
			if (needRefresh && this.chatAdapter != null) {
				lastMsgId = -1L;
				chatAdapter.clearData();
				chatAdapter.notifyDataSetChanged();
			}
			// Members (status 0) and status 2 read 20 messages from the local message center on a
			// background thread. Guests (status 1) ask the presenter to refresh instead.
			if (groupStatus == 2 || groupStatus == 0) {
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
		// isSongRequestShown is used here as a busy flag: while a state request runs, further
		// calls return at once. A group id of 0 or below clears it and loads nothing.
		if (!isSongRequestShown) {
			if (getGroupId() <= 0) {
				isSongRequestShown = false;
			} else {
				isSongRequestShown = true;
				// Background priority (10), so this load does not compete with the UI thread.
				android.os.Process.setThreadPriority(10);
				groupStatusManager = GroupStatusManager.getInstance();
				GroupStateInfoProtocol.GroupSateInfoEntity groupInfoEntity = groupStatusManager.fetchGroupStateInfo(UserEnvironment.getUserId());
				KunQunChatGroupInfo groupInfo = groupInfoEntity.groupInfo;
				isSongRequestShown = false;
				groupStateLoaded = true;
				// Results that arrive after exit are dropped.
				if (!exited) {
					if (groupInfoEntity.status == 1 && groupInfo != null) {
						GroupStatusManager.getInstance().applyGroupStateInfo(groupInfoEntity);
						GroupStatusManager.getInstance().setGroupInfo(groupInfo);
						// While the group is live the image key is replaced by the live title and
						// the service gets the live status.
						if (groupInfo.getLiveStatus() == 1) {
							currentName = groupInfo.getLiveTitle();
							PlaybackServiceUtil.setKuqunStatus(groupInfo.getLiveStatus());
						}
					}
					PlaybackServiceUtil.setInKuqunChat(true);
					// Starts the live play once, when the member load is also done and the member
					// is not restricted. loadGroupDataAsync checks the same pair from the other
					// side.
					if (firstLoad && groupInfoLoaded2 && getMemberInfo() != null && !KuqunRoleUtils.isRestricted(getMemberInfo().role) && isLiveGroup()) {
						firstLoad = false;
						PlaybackServiceUtil.startLivePlayForKuqun(getGroupInfo().getLiveId(), 0);
					}
					// requery is passed as isInit, so a status-1 group only starts playing on a
					// requery.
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
				new com.zaltatro.android.kuqun.KuqunChatCallback() {
					@Override
					public void onFragmentReady(KuQunChatFragment fragment) {
						boolean slideEnabled = true;
						android.os.Process.setThreadPriority(10);
						// Nothing is loaded for a group id of 0 or below.
						if (fragment.getGroupId() > 0) {
							// The member's role in this room; null marks a failed query, recorded
							// in the APM entry as state_2 1 with fs 9.
							KuqunRoleUtils roomInfo =
									new KuqunStateProtocol().query(fragment.getSourceId(), fragment.getGroupId());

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
							// With no members returned, the user's own entry is added so the list
							// holds at least them.
							if (!CollectionUtils.isNotEmpty(list)) {
								addSelfMember(roomInfo, list);
							}
							PlaybackServiceUtil.setInKuqunChat(true);
							if (firstLoad && fragment.groupStateLoaded && roomInfo != null && !KuqunRoleUtils.isRestricted(roomInfo.role) && isLiveGroup()) {
								firstLoad = false;
								PlaybackServiceUtil.startLivePlayForKuqun(getGroupInfo().getLiveId(), 0);
							}
							// The local member table for the group is replaced by the server list.
							KuqunMemberDao.deleteGroupMembers(fragment.getGroupId());
							KuqunMemberDao.saveGroupMembers(list, fragment.getGroupId());
							KuQunGroupMembersManager.getInstance().setMembers(list, getGroupId());
							// the seats find their members in the members manager
							fragment.onSeatMembers(list);
							// When a gift click asked for this load, the open gift dialog gets the
							// loaded target.
							setMicState(isFocus);
							fragment.waitForFragmentFirstStart();
							KuQunGroupMembersManager.updateAdminState();
							if (roomInfo != null) {
								roomInfo.memberList = new ArrayList<>();
								roomInfo.memberList.addAll(list);
								roomInfo.memberCount = list.size();
								followCallback.setMemberNum(roomInfo.memberCount);
								setMemberData(roomInfo, list);
								roomInfo.members = list;
								fragment.setMemberInfo(roomInfo);
								// A known role marks the member part of the enter check;
								// checkAndNotifyEnter acts once the login has also succeeded.
								if (roomInfo != null && roomInfo.role != -1) {
									active = true;
									checkAndNotifyEnter();
								}
								fragment.isOwner = KuqunRoleUtils.isOwner(getMemberInfo().role);
								// Owners cannot swipe the page away; everyone else can.
								fragment.getDelegate().setSlideEnabled(fragment.isOwner ? false : slideEnabled);
							}
							fragment.requestRefresh2();
						}
					}
				}));
	}

	private void checkAndNotifyEnter() {
		// Both flags are consumed, so the join state and event are sent once per login plus
		// member-load pair, whichever finishes second.
		if (groupInfoLoaded && active) {
			groupInfoLoaded = false;
			active = false;
			// Role 1 marks the group as joined and posts EnabledHolder(true).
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
		// Member type 1 marks the entry the page added for the user.
		member.setMemberType(1);
		list.add(member);
	}

	public void requestRefresh2() {
		// UI case 21 runs refreshViews, so the calls below happen on the UI thread after the first
		// start.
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
		// The tips and welcome messages go out with the first refresh only.
		if (!chatViewsInited) {
			sendPendingMsgs();
			chatViewsInited = true;
		}
		getChatController().setGroupInfo(getGroupInfo());
		getChatController().setChatInfo(getMemberInfo());
		refreshLiveState(); // the link entry follows the member's role once it is known
		if (divider != null) {
			divider.setVisibility(isSelfMember() ? View.GONE : View.VISIBLE);
		}
		refreshGroupInfo();
		handleNewMessage(getMemberInfo(), getGroupInfo(), null);
		// The contribution text comes from the group info on every refresh.
		scheduleRefresh(getGroupInfo().getContribution());
		chatAdapter.notifyDataSetChanged();
	}

	private void scheduleRefresh(long count) {
		if (contributionView != null) {
			// Shows half the count: 2,000 becomes formatCount(1000).
			contributionView.setText(ContributionAdapter.formatCount(count / 2L));
		}
	}

    private ImageView iconView;

    private TextView onlineTipText;

    private String adCode;

    private GlobalLayoutScroller globalLayoutListener;

    private int groupMode;

    private String cachedText;

    private boolean isFirstLoadDone;

    private KuqunMsgController msgController;

    private boolean isAutoScrolling = true;

    private MsgListView.MsgListViewListener msgListListener;

    private void reportApmState() {
        // Reports success only when all of these hold: follow checked, playing, member items
        // present and group info loaded. fs is then set from the group status (1, 2, other).
        if (!(!this.followChecked || !this.isKuqunPlaying || getMemberInfo() == null || !CollectionUtils.isNotEmpty(getMemberInfo().items) || getGroupInfo() == null)) {
            ApmManager.getInstance().setSuccess(ApmDataEnum.KUQUN_CHAT, true);
            ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "state_2", "3");
            switch (getGroupInfo().getStatus()) {
                case 1:
                    ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "fs", "4211001");
                    break;
                case 2:
                    ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "fs", "4211002");
                    break;
                default:
                    ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "fs", "4211003");
                    break;
            }
            ApmManager.getInstance().end(ApmDataEnum.KUQUN_CHAT, -2L);
        } else if (this.groupStateLoaded && this.groupInfoLoaded2) {
            if (!this.followChecked && !this.isKuqunPlaying) {
                ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "fs", "10");
            }
            ApmManager.getInstance().setSuccess(ApmDataEnum.KUQUN_CHAT, false);
            ApmManager.getInstance().end(ApmDataEnum.KUQUN_CHAT, -2L);
        }
    }

    private void loadBillboard() {
        Executors.newSingleThreadExecutor().execute(new WeakFragmentRunnable(this, new com.zaltatro.android.kuqun.KuqunChatCallback() {
            @Override
            public void onFragmentReady(KuQunChatFragment fragment) {
                // Background priority for the network load.
                android.os.Process.setThreadPriority(10);
                long start = System.currentTimeMillis();
                int groupId = fragment.getGroupId();
                if (groupId >= 0) {
                    BillBoardEntity billboard = new BillBoardFetcher().loadBillBoard(groupId);
                    // Only a status-1 billboard with both a title and content is cached; anything
                    // else only logs its timing.
                    if (billboard == null || billboard.getStatus() != 1 || TextUtils.isEmpty(billboard.getTitle()) || TextUtils.isEmpty(billboard.getContent())) {
                        fragment.logTiming("GetBillboard failed", start);
                    } else {
                        BillBoardCache.save(fragment.getGroupId(), billboard);
                        fragment.logTiming("GetBillboard succ", start);
                    }
                }
            }
        }));
    }

    private void playFavorite(KGMusicFavWrapper entity) {
        getMenuHelper().loadFavBackground(entity, this.currentName);
    }

    private void playKuqunSong(String hash) {
        getMenuHelper().loadImageUrl(hash, this.currentName, false);
    }

    private void recoverKuqunPlayback() {
        logLifecycle("recoveryPlayKuqun");
        KuqunInfo kuqunInfo = new KuqunInfo();
        kuqunInfo.setGroupId(getGroupInfo().getGroupId());
        kuqunInfo.setGroupName(getGroupInfo().getGroupName());
        kuqunInfo.setGroupImageUrl(getGroupInfo().getGroupImageUrl());
        kuqunInfo.setStatus(getGroupInfo().getStatus());
        // The member's play extra goes to the service after the group starts playing.
        PlaybackServiceUtil.playKuqunWithCallback(kuqunInfo, this.playCallback, this.kuqunKey);
        if (getMemberInfo() != null) {
            PlaybackServiceUtil.setKuqunPlayExtra(getMemberInfo().playExtra);
        }
    }

    private void handleGroupState(KunQunChatGroupInfo info, boolean isInit) {
        if (info != null && info.getGroupId() > 0) {
            // Statuses 2 and 3 pause playback. UI case 3 then shows a toast chosen by arg1,
            // replacing any earlier case-3 message.
            if (info.getStatus() == 2) {
                PlaybackServiceUtil.pause();
                getSecondaryHandler().removeMessages(3);
                dispatchMessage(getSecondaryHandler().obtainMessage(3, info.getStatus(), 0));
            } else if (info.getStatus() == 3) {
                PlaybackServiceUtil.pause();
                getSecondaryHandler().removeMessages(3);
                dispatchMessage(getSecondaryHandler().obtainMessage(3, info.getStatus(), 0));
            } else if (info.getStatus() == 1 && isInit) {
                playKuqunGroup(info.getGroupId(), info.getGroupName(), info.getGroupImageUrl(), info.getStatus());
            }
        }
    }

    private void playKuqunGroup(int mGroupId, String mGroupName, String mGroupImageUrl, int lockMode) {
        // Already playing this group with a queue: only the callback is registered, and the
        // current play state and song name are pushed to the view (UI cases 3 and 20).
        if (PlaybackServiceUtil.isKuqunSame(mGroupId) && PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.getKuqunCurPlayQueueSize() > 0) {
            PlaybackServiceUtil.registKuqunPlayCallback(this.playCallback);
            Message message = getSecondaryHandler().obtainMessage();
            message.what = 3;
            message.obj = PlaybackServiceUtil.getKuqunPlayState();
            dispatchMessage(message);
            getSecondaryHandler().removeMessages(20);
            dispatchMessage(getSecondaryHandler().obtainMessage(20));
            return;
        }
        KuqunInfo kuqunInfo = new KuqunInfo();
        kuqunInfo.setGroupId(mGroupId);
        kuqunInfo.setGroupName(mGroupName);
        kuqunInfo.setGroupImageUrl(mGroupImageUrl);
        kuqunInfo.setStatus(lockMode);
        PlaybackServiceUtil.playKuqunWithCallback(kuqunInfo, this.playCallback, this.kuqunKey);
    }

    private void handlePlayState() {
        // States the player sent while the page was not alive. One kind goes to work case 12 with
        // the stored count as arg2, the other to UI case 19 with its count as arg1. Only one kind
        // is replayed per call, then the limits are cleared.
        if (sInstance.hasPrimary()) {
            getMainHandler().obtainMessage(12, 0, sInstance.getPrimaryCount()).sendToTarget();
            sInstance.clearLimits();
        } else if (sInstance.hasSecondary()) {
            getSecondaryHandler().obtainMessage(19, sInstance.getSecondaryCount(), 0).sendToTarget();
            sInstance.clearLimits();
        }
        // A stored pause is announced again so other listeners redraw their play state.
        if (sInstance.isPaused()) {
            ReceiverHelper.sendBroadcast(new Intent("com.zaltatro.android.music.playstatechanged"));
            EventBus.getDefault().post(new KuqunPlayStateEvent());
            sInstance.setPaused(false);
        }
    }

    private void initGiftViews() {
        ensureGiftQueue();
        this.giftFrameFirst = (GiftFrameLayout) findViewById(R.id.dc);
        this.giftFrameLayout2 = (GiftFrameLayout) findViewById(R.id.dd);
    }

    private void ensureGiftQueue() {
        if (this.giftList == null) {
            // A synchronized list, as adds and removals come from different callbacks.
            this.giftList = Collections.synchronizedList(new ArrayList<>());
        }
    }

    private void showGiftAnimation(final GiftFrameLayout frameLayout, GiftMessage giftMessage, boolean hasLocalImage) {
        frameLayout.setModel(giftMessage);
        // When the fly animation ends, the same frame takes the next queued gift.
        frameLayout.buildFlyAnimator(giftMessage.getNums(), hasLocalImage).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                KuQunChatFragment.this.ensureGiftQueue();
                if (KuQunChatFragment.this.giftList.size() > 0) {
                    KuQunChatFragment.this.showGiftAnimation(frameLayout, KuQunChatFragment.this.giftList.get(0), false);
                    KuQunChatFragment.this.giftList.remove(0);
                }
            }
        });
    }

    private void enqueueGift(GiftMessage giftMessage) {
        // Gifts are dropped until initGiftViews has created the queue.
        if (this.giftList != null) {
            // The first frame is used when idle, then the second; with both busy the gift waits in
            // the queue.
            if (this.giftFrameFirst != null && !this.giftFrameFirst.isFlying()) {
                showGiftAnimation(this.giftFrameFirst, giftMessage, false);
            } else if (this.giftFrameLayout2 == null || this.giftFrameLayout2.isFlying()) {
                ensureGiftQueue();
                this.giftList.add(giftMessage);
            } else {
                showGiftAnimation(this.giftFrameLayout2, giftMessage, false);
            }
        }
    }

    private void loadGiftImage(final GiftMessage giftMessage, boolean isCached) {
        // The user's own gifts from the message center are skipped; KtvGiftEvent shows them
        // locally with isCached true.
        if (giftMessage.getUserId() != UserEnvironment.getUserId() || isCached) {
            Glide.with(getContext()).load(giftMessage.getGiftImg()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The image is only loaded so it is ready; the gift is enqueued whether the
                    // load succeeds or fails.
                    KuQunChatFragment.this.enqueueGift(giftMessage);
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    KuQunChatFragment.this.enqueueGift(giftMessage);
                }
            });
        }
    }

    private String buildExtraJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("adcode", this.adCode);
            json.put("imgurl", UserEnvironment.getUserImageUrl());
            // Role 0 when no member info is loaded yet.
            json.put("role", KuQunGroupMembersManager.getInstance().getCurrentGroup() != null ? KuQunGroupMembersManager.getInstance().getCurrentGroup().role : 0);
            json.put("nickname", getSelfDisplayName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the nickname could not be written, the user id is sent as the nickname.
        if (!json.has("nickname")) {
            try {
                json.put("nickname", UserEnvironment.getUserId());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return json.toString();
    }

    private void initViews(View view) {
        // The side panel shares the page's follow controller; its dismiss runs protocolHelper.
        this.groupInfoView = new KuQunChatRightMenu(this, view, this.followGroup);
        this.groupInfoView.setCallback(this.mediaHelper);
        this.groupInfoView.setDismissListener(this.protocolHelper);
        blurBackground();
        this.chatController = new KuqunTopMenuDelegate(this, view);
        this.headlineDelegate = new com.zaltatro.android.kuqun.kuqunchat.headline.KuqunHeadlineDelegate(this, view);
        this.headlineDelegate.register();
        this.giftDelegate = new com.zaltatro.android.kuqun.kuqunchat.gift.KuqunGiftDelegate(this, view);
        this.enterTipDelegate = new com.zaltatro.android.kuqun.kuqunchat.entertip.EnterTipDelegate(this, view);
        // Enter tips and gifts are linked through one controller.
        new com.zaltatro.android.kuqun.kuqunchat.entertip.EnterTipController(this).bind(this.enterTipDelegate, this.giftDelegate);
        this.pendantView = new com.zaltatro.android.kuqun.kuqunchat.pendant.PendantView(this, view);
        // The seats: the presenter asks for the room's live info (mode and seats) once the room opens;
        // the member card's seat mic goes to the seat view.
        this.linkLivePresenter = new com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter(this, view);
        // The seats start in multi-live mode 1 until the room's live info arrives.
        this.linkLivePresenter.resumeMultiLive(1);
        this.micController = new com.zaltatro.android.app.msgchat.MicController() {
            @Override
            public void changeMicStatus(Object groupId, long userId, int seatNo, int type, int state) {
                // Seat mic changes from member cards always apply to the current group.
                linkLivePresenter.onSeatDataUpdated(getGroupId(), userId, seatNo, type, state);
            }
        };
        // A request song already playing keeps the top menu in live mode on entry.
        this.isPlayingSong = PlaybackServiceUtil.isKuqunPlayingSong();
        this.chatController.setLiveMode(this.isPlayingSong);
        initGiftViews();
        this.chatController.setMenuListener(this.chatListener);
        this.msgController = new KuqunMsgController(this, view, this.msgProvider);
        this.bottomBar = (RelativeLayout) view.findViewById(R.id.de);
        // The input bar's container, dimmed by disableInput and restored by enableInput.
        this.inputPanel = this.bottomBar;
        this.backButton = (KGTransImageButton) view.findViewById(R.id.kuqun_back_btn);
        this.backButton.setOnClickListener(this);
        this.bgAnimView = (LiveAnimSurfaceView) findViewById(R.id.re);
        this.animLayout = (RelativeLayout) view.findViewById(R.id.rd);
        this.closeButton = (KGTransImageButton) view.findViewById(R.id.df);
        this.animView = (LiveAnimSurfaceView) view.findViewById(R.id.dg);
        this.closeButton.setOnClickListener(this);
        this.menuButton = (KGTransImageButton) view.findViewById(R.id.kuqun_right_menu_btn);
        this.menuButton.setOnClickListener(this);
        this.liveButton = (KGTransImageButton) view.findViewById(R.id.kuqun_live_mic_btn);
        this.liveButton.setOnClickListener(this);
        this.memberTipView = (ImageView) view.findViewById(R.id.kuqun_member_tip);
        this.contributionEntrance = (ContributionTopsEntranceLayout) view.findViewById(R.id.d9);
        this.contributionEntrance.setOnClickListener(this);
        this.enableButton = (KGTransEnableImageButton) view.findViewById(R.id.dh);
        this.enableButton.setOnClickListener(this);
        this.bottomLayout = (FrameLayout) view.findViewById(R.id.d6);
        view.findViewById(R.id.ri).setOnClickListener(this);
        view.findViewById(R.id.kuqun_contribution_entry).setOnClickListener(this);
        view.findViewById(R.id.kuqun_gift_btn).setOnClickListener(this);
        view.findViewById(R.id.kuqun_song_request_btn).setOnClickListener(this);
        this.contributionView = (TextView) view.findViewById(R.id.rj);
        this.msgListView = (MsgListView) view.findViewById(R.id.d8);
        this.msgListView.setMsgListViewListener(this.loadMoreListener);
        PlayerViewHelper.applyListStyle(this.msgListView, true);
        // Guests see the list in guest mode.
        if (this.groupStatus == 1) {
            this.msgListView.setGuestMode();
        }
        this.msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is idle: images load again. While scrolling, image requests pause, and
                // the panels close if auto-scroll is on.
                if (scrollState == 0) {
                    Glide.with(KuQunChatFragment.this).resumeRequests();
                } else {
                    if (KuQunChatFragment.this.isAutoScrolling && KuQunChatFragment.this.presenter != null) {
                        KuQunChatFragment.this.presenter.hidePanels();
                    }
                    Glide.with(KuQunChatFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Worked: with 50 items and the last visible at position 46 (below 48), the user
                // has scrolled up. isFirstLoadDone is then true and new messages do not pull the
                // list down.
                if (view.getLastVisiblePosition() < totalItemCount - 2) {
                    KuQunChatFragment.this.isFirstLoadDone = true;
                } else {
                    KuQunChatFragment.this.isFirstLoadDone = false;
                }
            }
        });
        this.msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP. While auto-scroll is off (a mention from MemberState
                // turned it off), touches are consumed until the next up, which turns it back on.
                if (event.getAction() == 1) {
                    if (!KuQunChatFragment.this.isAutoScrolling) {
                        KuQunChatFragment.this.isAutoScrolling = true;
                        return true;
                    }
                } else if (!KuQunChatFragment.this.isAutoScrolling) {
                    return true;
                }
                if (KuQunChatFragment.this.presenter != null) {
                    KuQunChatFragment.this.presenter.hidePanels();
                    // A touch unlocks the list so new messages follow again.
                    KuQunChatFragment.this.setScrollLocked(false);
                }
                // A visible unread bar hides on touch and the messages are marked read.
                if (KuQunChatFragment.this.onlineTipText != null && KuQunChatFragment.this.onlineTipText.getVisibility() == 0) {
                    KuQunChatFragment.this.markMessagesRead();
                    KuQunChatFragment.this.onlineTipText.setVisibility(8);
                }
                return false;
            }
        });
        ListViewUtils.setup(this.msgListView);
        this.chatAdapter.setPlaybackListener(this.chatAdapterListener);
        this.chatAdapter.setPlayCallback(this.chatEventListener);
        this.msgListView.setAdapter(this.chatAdapter);
        // The two default menu entries; updateMenuItems replaces them once the role is known.
        this.menuItems.add(new ChatMenuItem(2, getString(2131821606), 2130839157));
        this.menuItems.add(new ChatMenuItem(3, getString(2131821604), 2130839154));
        // Replaces the presenter from onFragmentInit with one bound to the view and the menu
        // items.
        this.presenter = new KuqunChatPresenter(this, view, this.menuItems);
        this.presenter.setViewCallback((KuqunChatPresenter.ViewCallback) this);
        this.presenter.setListener((KuqunChatPresenter.Listener) this);
        // The input bar's send, quick chat and @ buttons reach the page here.
        this.presenter.setInputListener(new KuqunChatContract.ChatInputListener() {
            public void onSend(String content, ArrayList<AtUserEntity> mentionList) { onSendText(content, mentionList); }
            public boolean canSendInput() { return isSpeakAllowed(); }
            public void onQuickChat(String content) { onSendText(content, null); }
            public void setMentionEnabled(boolean enable) { onSelectMembers(enable); }
            // Inserts "@" at the cursor; a selection start of -1 is treated as position 0.
            public void onMicClick() { EditText input = (EditText) presenter.getInputLayout(); input.getText().insert(Math.max(0, input.getSelectionStart()), "@"); }
            public void onCheckInClick() { }
            public void onRechargeClick() { KuqunGiftManager.getInstance().showPanel(0, false); }
        });
        // Binds the input layout to the message controller with type 1.
        this.msgController.bindInputLayout(this.presenter.getInputLayout(), 1);
        this.inputBarView = this.presenter.getInputLayout();
        this.onlineTipText = (TextView) view.findViewById(R.id.da);
        this.onlineTipText.setVisibility(8);
        this.presenter.initInput();
        this.presenter.initPanels();
        onSetupComplete();
        this.tipContainer = view.findViewById(R.id.d7);
        this.emojiButton = (ImageButton) view.findViewById(R.id.qt);
        this.moreButton = (ImageButton) view.findViewById(R.id.qx);
        this.divider = view.findViewById(R.id.qw);
        this.mTopTipView = (TextView) view.findViewById(R.id.qy);
        this.mBottomTipView = (TextView) view.findViewById(R.id.qz);
        this.mTopTipView.setOnClickListener(this);
        this.mBottomTipView.setOnClickListener(this);
        this.iconView = (ImageView) view.findViewById(R.id.r0);
        this.countText = (TextView) view.findViewById(R.id.qu);
        this.emojiButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.countText.setOnClickListener(this);
        // scrollToBottom needs this to exist before it scrolls.
        this.globalLayoutListener = new GlobalLayoutScroller(this);
        this.onlineTipView = (OnlineTipSurfaceView) view.findViewById(R.id.d_);
        this.onlineTipView.setAnimationEndListener(this.onlineTipFinishListener);
        this.backgroundHolder = new ChatBackgroundHolder(view);
        this.countText2 = (TextView) view.findViewById(R.id.db);
        this.pkDelegate = new KuqunPKDelegate(this, view);
        this.pkDelegate.initPkView();
        // the PK board stands first in the room's live area, right under the title bar: no top margin of its own
        ((ViewGroup.MarginLayoutParams) this.pkDelegate.getPkView().getLayoutParams()).topMargin = 0;
        ((ViewGroup) view.findViewById(R.id.kuqun_room_live_area)).addView(this.pkDelegate.getPkView(), 0);
        this.pkDelegate.updatePkVisibility();
        // PK mode changes redraw the PK board. The seats stand in one row while either the PK mode
        // or the anchor PK's play area is on.
        getGameModeHelper().setPkModeListener(pkMode -> {
            this.pkDelegate.onHostStateChanged(pkMode);
            if (getView() != null) {
                setSeatsInOneRow(pkMode || anchorPkController.isPlayAreaAttached());
            }
        });
        this.guessController = new GuessInitiateController(this, view);
        this.guessPanel = new KuQunGuessSongPanelView(getContext());
        this.guessPanel.setVisibility(View.GONE);
        // the game's panel closes the room's live area, under its seats
        ((ViewGroup) view.findViewById(R.id.kuqun_room_live_area)).addView(this.guessPanel);
        this.guessGame = new KuQunGuessGamePresenter(this.guessPanel);
        // The same presenter serves as the public chatPanel and as battleHandler.
        this.chatPanel = this.battleHandler = new GroupBattlePresenter(this);
        this.anchorPkController = new LinkAnchorPKController(this, view);
        this.heartBeatVm = new com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatViewModel(this);
        initPaints();
        // Marks the views as built; onFragmentPreCovered checks it.
        this.destroyed = true;
    }

    /** The room is paused (the heart-beat result waits for it to come back). */
    public boolean isPaused() {
        return isPaused;
    }

    /** The room's heart-beat round (games part). */
    public com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatViewModel getHeartBeatViewModel() {
        return heartBeatVm;
    }

    /** The room's PK panel (the host fragment's getPkPanel), reached by the link-live presenter. */
    @Override
    public KuqunPKDelegate getPkPanel() {
        return pkDelegate;
    }

    /** The anchor PK's play area, shown or taken away by the link-live presenter. */
    @Override
    public Object setPkEnabled(boolean enabled) {
        // Always returns null; the return value carries nothing.
        if (anchorPkController != null) {
            anchorPkController.setPkEnabled(enabled);
        }
        return null;
    }

    /**
     * The anchor PK's play area came or went (LinkAnchorPKController): while it shows, the entries at the right stand
     * beside it (it leaves them the width the message list leaves them otherwise) and the seats stand in one row, so that the
     * seats and the messages' rows keep their room under it; after it, all stand as before (the seats in one row while the PK board shows).
     */
    public void onPkAreaChanged(boolean shown) {
        View view = getView();
        // The column holding the R.id.ov view: with the area shown it hangs below the title area
        // and is no longer held above the bottom bar.
        RelativeLayout.LayoutParams column = (RelativeLayout.LayoutParams) ((View) view.findViewById(R.id.ov).getParent()).getLayoutParams();
        column.addRule(RelativeLayout.ABOVE, shown ? 0 : R.id.kuqun_room_bottom);
        column.addRule(RelativeLayout.BELOW, shown ? R.id.d5 : 0);
        // the entries' width (the list's right padding): the play area leaves it them while it shows, the rows then
        // taking the whole width, so that with the quick words up the list still shows three whole rows
        ViewGroup.MarginLayoutParams area = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.ue).getLayoutParams();
        // The entries' width is whichever of the margin and the list's right padding holds it now.
        // Worked: margin 0 and padding 120 becomes a margin of 120 with zero padding when shown,
        // and back when hidden.
        int entries = Math.max(area.rightMargin, msgListView.getPaddingRight());
        area.rightMargin = shown ? entries : 0;
        msgListView.setPadding(msgListView.getPaddingLeft(), msgListView.getPaddingTop(), shown ? 0 : entries, msgListView.getPaddingBottom());
        // The PK mode keeps the seats in one row after the play area goes.
        setSeatsInOneRow(shown || getGameModeHelper().isPkMode());
        view.requestLayout();
    }

    /**
     * The seats stand in one row (true) under the anchor PK's play area or the PK board, which would push their second row
     * down behind the entries at the right, or in their rows as before.
     */
    private void setSeatsInOneRow(boolean oneRow) {
        ViewGroup seats = (ViewGroup) getView().findViewById(R.id.u8);
        // Only multi-seat layouts can change rows; other children keep their layout.
        for (int i = 0; i < seats.getChildCount(); i++) {
            if (seats.getChildAt(i) instanceof com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveMultipleSeatLayout) {
                ((com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveMultipleSeatLayout) seats.getChildAt(i)).setOneRow(oneRow);
            }
        }
    }

    /**
     * The seats show (MultiLiveSeatView, as they switch between the plain seats and the group battle's layout): the
     * battle's layout, its bars and their values reaching the right edge, has the entries at the right beside it as the
     * anchor PK's play area has (it leaves them the same width, and takes the left edge, so that each side keeps the
     * width its two seats in a row are laid out for), and so has the heart-beat round's layout while it shows; the plain
     * seats have them as before.
     */
    @Override
    public Object setMultiLiveSeatShown(boolean shown) {
        // The seat container's first child decides which layout shows.
        View seats = ((ViewGroup) getView().findViewById(R.id.u8)).getChildAt(0);
        boolean battle = shown && (seats instanceof com.zaltatro.android.kuqun.kuqunchat.groupbattle.KuqunLiveMultiGroupBattleLayout
                || seats instanceof com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatViewModel.StepView && seats.getVisibility() == View.VISIBLE);
        // While the anchor PK's play area is attached and no battle shows, the layout is left to
        // it.
        if (battle || anchorPkController == null || !anchorPkController.isPlayAreaAttached()) {
            onPkAreaChanged(battle);
        }
        if (battle) {
            // The battle layout gets the entries' right margin and no left margin.
            ViewGroup.MarginLayoutParams sides = (ViewGroup.MarginLayoutParams) seats.getLayoutParams();
            sides.rightMargin = ((ViewGroup.MarginLayoutParams) getView().findViewById(R.id.ue).getLayoutParams()).rightMargin;
            sides.leftMargin = 0;
        }
        return null;
    }

    /** The live state changed (the link-live presenter on LiveStateEvent): the link entry and isLiving follow it. */
    @Override
    public Object refreshLiveState() {
        // isLiving follows the room's live state, and the camera entry shows when the link live
        // may show.
        isLiving = isLiveRoom();
        if (linkLivePresenter != null) {
            linkLivePresenter.setCameraOn(canShowLinkLive());
        }
        return null;
    }

    private void initPaints() {
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(getResources().getColor(2131558422));
        rectPaint.setStyle(Paint.Style.FILL);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The rectangle paint uses the resource colour with a fill style; the text paint keeps its
        // defaults.
        this.onlineTipView.setPaints(rectPaint, textPaint);
        this.onlineTipView.setAnimationEndListener(this.onlineTipFinishListener);
    }

    private void onSetupComplete() {
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // Old sticky member events would belong to the previous group.
            EventBus.getDefault().removeStickyEvent(MemberMessageEvent.class);
            // "is_guest" 1 marks a guest; 0 is the default.
            this.groupStatus = bundle.getInt("is_guest", 0);
            // roomId takes the user's id; getSourceId returns it.
            this.roomId = UserEnvironment.getUserId();
            parseGroupBundle(bundle);
            this.groupChatId = MsgIdUtil.getChatId(getGroupId());
            this.cachedText = MsgIdUtil.getChatTag(getGroupId());
            this.isFromCreate = bundle.getBoolean("isfromcreate");
            this.isAuthChecked = bundle.getBoolean("isfromver");
            this.kuqunKey = bundle.getString("source", "");
            // A new entry starts a new enter-page trace for the new room.
            this.followCallback.reset();
            this.followCallback.setRoomId(getGroupId());
            GroupStatusManager.saveGroupMessage(getGroupId(), this.currentName, this.groupName);
            // History loads from the newest message again.
            this.lastMsgId = -1L;
            // Guests do not load the billboard.
            if (this.groupStatus != 1) {
                loadBillboard();
            }
            // The follow controller targets this group with the value 101.
            this.followGroup.setTargetAndGroup(getGroupId(), 101);
            this.memberFollow.setGroupId(getGroupId(), 0);
        }
    }

    private void parseGroupBundle(Bundle bundle) {
        GroupStateInfoProtocol.GroupSateInfoEntity info = (GroupStateInfoProtocol.GroupSateInfoEntity) bundle.getParcelable("kuqun_detail");
        // Without the parcel, the id, name and image come from the separate bundle entries;
        // "grouid" defaults to -1.
        if (info == null) {
            int groupId = bundle.getInt("grouid", -1);
            GroupStatusManager.getInstance().setGroupId(groupId);
            GiftMessageHandler.getInstance().setState(groupId);
            this.groupName = bundle.getString("groupname", "");
            this.currentName = bundle.getString("groupnimg");
            GroupStatusManager.getInstance().initGroupInfo(groupId, this.groupName, this.currentName);
            return;
        }
        // With the parcel, its group info is applied first and the name and image are read back
        // from the manager.
        GroupStatusManager.getInstance().updateGroupInfo(info.groupInfo);
        this.groupName = getGroupInfo().getGroupName();
        this.currentName = getGroupInfo().getGroupImageUrl();
    }

    public void handleNewMessage(KuqunRoleUtils role, KunQunChatGroupInfo info, KuqunMsgEntityForUI message) {
        boolean shouldShowGuide = false;
        // Refreshes the buttons, menu and live views for the role, then applies the group state
        // and shows the guide for managers.
        updateRecordButton();
        updateMenuItems(role);
        updateLiveViews(role);
        onGroupInfoUpdated(info, message);
        if (info != null && role != null && KuqunRoleUtils.isManager(role.roleType)) {
            // Only groups in an active state show the guide
            if (info.getStatus() == 2 || info.getStatus() == 0 || info.getStatus() == 3 || info.getStatus() == Integer.MAX_VALUE) {
                shouldShowGuide = true;
            }
            if (!shouldShowGuide) {
                showGuideDialogOnce();
            }
        }
    }

    private KGTransImageButton liveButton;

    private ImageView memberTipView;

    private KtvHelper ktvHelper;

    private CornerButtonDialog guideDialog;

    private String extraText;

    private long cachedGroupId;

    private boolean isLiveStatus = false;

    private boolean isTipShown;

    private void onGroupResumed() {
    }

    private void updateMenuItems(KuqunRoleUtils roleInfo) {
        if (roleInfo != null) {
            // The role's mode is kept in groupMode.
            groupMode = roleInfo.mode;
            presenter.getMenuAdapter().clearData();
            menuItems.clear();

            // Admins get a third menu entry. Visitors in join mode 1 get the other icon pair;
            // everyone else gets the default pair.
            if (KuqunRoleUtils.isAdminRole(roleInfo.role)) {
                menuButton.setVisibility(View.VISIBLE);
                menuItems.add(new ChatMenuItem(2, getString(2131821606), 2130839157));
                menuItems.add(new ChatMenuItem(3, getString(2131821604), 2130839154));
                menuItems.add(new ChatMenuItem(5, getString(2131821609), 2130839151));
            } else {
                menuButton.setVisibility(View.VISIBLE);
                int firstIcon;
                int secondIcon;
                if (isVisitor() && getGroupInfo().getJoinMode() == 1) {
                    firstIcon = 2130839156;
                    secondIcon = 2130839153;
                } else {
                    secondIcon = 2130839154;
                    firstIcon = 2130839157;
                }

                menuItems.add(new ChatMenuItem(2, getString(2131821606), firstIcon));
                menuItems.add(new ChatMenuItem(3, getString(2131821604), secondIcon));
            }
            presenter.getMenuAdapter().setData(menuItems);
            presenter.getMenuAdapter().notifyDataSetChanged();
        }
    }

    protected void showGuideDialogOnce() {
        // Once per page instance: the flag is set even when the preference says the guide was
        // already shown.
        if (!isTipShown) {
            boolean showGuide = PreferenceUtil.shouldShowChatGuide(true);
            isTipShown = true;
            if (showGuide && !exited && isAlive()) {
                guideDialog = new CornerButtonDialog(getContext());
                guideDialog.show();
                // The preference is turned off only when the guide was shown.
                PreferenceUtil.setShowChatGuide(false);
            }
        }
    }

    private void updateLiveViews(KuqunRoleUtils roleInfo) {
        if (roleInfo != null) {
            dismissProgressDialog();
            isLiveStatus = PlaybackServiceUtil.getKuqunLiveStatus();
            // Owner: the bottom bar shows, the live button is orange while live and white
            // otherwise, and its own animation runs only while tips may show. Other members: the
            // enable button shows for a valid group, and the background animation follows the live
            // status.
            if (KuqunRoleUtils.isOwnerRole(roleInfo.role)) {
                bgAnimView.stopAnimation();
                bottomBar.setVisibility(View.VISIBLE);
                enableButton.setVisibility(View.GONE);
                if (PlaybackServiceUtil.getKuqunLiveStatus()) {
                    setButtonBackgroundColor(liveButton, Color.parseColor("#ff9537"));
                    if (canShowTip())
                        animView.startAnimation();
                } else {
                    setButtonBackgroundColor(liveButton, Color.WHITE);
                    animView.stopAnimation();
                }
                liveButton.setImageResource(PlaybackServiceUtil.getKuqunLiveStatus()
                        ? com.zaltatro.android.kuqun.R.drawable.b7 : com.zaltatro.android.kuqun.R.drawable.dd);
            } else {
                if (getGroupInfo() != null && getGroupInfo().getStatus() != -1)
                    enableButton.setVisibility(View.VISIBLE);
                else
                    enableButton.setVisibility(View.GONE);
                if (!PlaybackServiceUtil.getKuqunLiveStatus()) {
                    bgAnimView.stopAnimation();
                } else {
                    if (isTipShowable())
                        bgAnimView.startAnimation();
                }
                animView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
            // Notification 1002 is cleared whenever no live runs.
            if (!isLiveStatus)
                NotificationHelper.getInstance().cancel(1002);
        }
    }

    private void resizeLiveButton(boolean large) {
        ViewGroup.LayoutParams layoutParams = liveButton.getLayoutParams();
        // Both sizes come from dimension resources; the width and height match.
        int largeSize = (int) getResources().getDimension(2131231728);
        int smallSize = (int) getResources().getDimension(2131231729);
        layoutParams.width = large ? largeSize : smallSize;
        layoutParams.height = large ? largeSize : smallSize;
        liveButton.setLayoutParams(layoutParams);
    }

    private void updateLiveAnimation(KuqunRoleUtils roleInfo, boolean isFollowEvent) {
        if (roleInfo != null) {
            if (KuqunRoleUtils.isOwnerRole(roleInfo.role)) {
                // A pause or cover (isFollowEvent true) stops the animations. Otherwise the
                // owner's runs while the live notify succeeded, and others' runs while a live or
                // live show plays and tips may show.
                if (isFollowEvent || !PlaybackServiceUtil.getKuqunLiveNofitySuccess()) {
                    animView.stopAnimation();
                } else {
                    animView.startAnimation();
                }
            } else {
                if (isFollowEvent) {
                    bgAnimView.stopAnimation();
                } else if (PlaybackServiceUtil.getKuqunLiveStatus()
                        || PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
                    if (isTipShowable())
                        bgAnimView.startAnimation();
                } else {
                    bgAnimView.stopAnimation();
                }
            }
        }
    }

    private void setButtonBackgroundColor(ImageButton button, int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL); // 圆形
        // An oval drawable whose corner radius equals the large button size; the button is then
        // set to the large size.
        drawable.setCornerRadius(getResources().getDimension(2131231728));
        drawable.setColor(bgColor);
        button.setBackgroundDrawable(drawable);
        resizeLiveButton(true);
    }

    private void onGroupInfoUpdated(KunQunChatGroupInfo groupInfo, KuqunMsgEntityForUI groupMsg) {
        if (isAlive() && isVisible() && groupInfo != null) {
            // When the dialog helper handles the state (such as a closed group), the chat view is
            // reset with the list cleared.
            if (chatDialogHelper.handleGroupState(groupInfo, groupMsg)) {
                resetChatView(false);
            } else {
                if (!TextUtils.isEmpty(groupInfo.getGroupName()))
                    setTitleText(groupInfo.getGroupName());

                memberCount = groupInfo.getMemberCount();

                if (KGLog.isDebug)
                    KGLog.debug("devlog", "updateGroupInfoReViewState status =  " + groupInfo.getStatus());

                // Status 2 disables input. Statuses 0, 3 and MAX_VALUE reset the chat, keeping the
                // list only for status 0 with check status 0. Every other status shows the input.
                if (groupInfo.getStatus() == 2) {
                    disableInput();
                } else if (groupInfo.getStatus() != 0 && groupInfo.getStatus() != 3
                        && groupInfo.getStatus() != Integer.MAX_VALUE) {
                    onGroupResumed();
                    showChatInput();
                } else {
                    resetChatView(groupInfo.getStatus() == 0 && groupInfo.getCheckStatus() == 0);
                }
            }
        }
    }

    private void disableInput() {
        setJoinViewVisible(true);
        chatController.setControlsEnabled(false);
        presenter.disableMenu();
        // Alpha 0.3 and disabled buttons mark the input as unavailable.
        inputPanel.setAlpha(0.3f);
        menuButton.setAlpha(0.3f);
        menuButton.setEnabled(false);
        enableButton.setAlpha(0.3f);
        enableButton.setEnabled(false);
        menuButton.setEnabled(false);
        liveButton.setEnabled(false);
        hideSoftInput();
        moreButton.setVisibility(View.VISIBLE);
        memberTipView.setVisibility(View.GONE);
    }

    private void enableInput() {
        inputPanel.setAlpha(1.0f);
        menuButton.setAlpha(1.0f);
        enableButton.setAlpha(1.0f);
        enableButton.setEnabled(true);
        menuButton.setEnabled(true);
        liveButton.setEnabled(true);
    }

    private void resetChatView(boolean isRemoved) {
        chatController.setSongInfo(null, 0);
        chatController.setControlsEnabled(false);
        chatController.clearSongName();
        presenter.closeMenu();
        presenter.hideMenu();
        hideSoftInput();
        menuButton.setAlpha(0.3f);
        menuButton.setEnabled(false);
        moreButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        memberTipView.setVisibility(View.GONE);
        // The list is cleared only when isRemoved is false.
        if (!isRemoved)
            msgListView.resetList();
    }

    private void showChatInput() {
        enableInput();
        setJoinViewVisible(false);
        chatController.setControlsEnabled(true);
        updateInputBarState();
        updateMemberInfo();
        bottomLayout.setVisibility(View.VISIBLE);
        updateMoreButton();
    }

    /**
     * Whether the user has joined the room's group.
     */
    private boolean isJoined() {
        // Joined when the group info says so, or the member info has join status 1.
        return getGroupInfo() != null && (getGroupInfo().isJoined() || getMemberInfo() != null && getMemberInfo().joinStatus == 1);
    }

    /**
     * The tip on member rights is for joined members, not for visitors.
     */
    private boolean needMemberTip() {
        return isJoined() && !isVisitor();
    }

    /**
     * The chat input follows the member and group info: shown for a joined member, reset
     * otherwise.
     */
    private void initChatViews() {
        // The input only shows for joined users.
        if (isJoined()) {
            showChatInput();
        } else {
            resetChatView(true);
        }
    }

    /**
     * The record and more buttons follow whether the user may send here.
     */
    private void updateRecordButton() {
        updateMoreButton();
    }

    /**
     * A group the user just made: its data is loaded; the page keeps the flag for its first refresh (the
     * creation's tips) and first start.
     */
    private void handleFromCreate() {
        loadGroupData();
    }

    /**
     * Lets go of what the page holds on the message center, the event bus and its handlers.
     */
    private void releaseResources() {
        // Each release is guarded so a second call does nothing harmful.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A member dialog opened from the page: the keyboard goes away first.
     */
    @Override
    public void onConfirm() {
        hideSoftInput();
    }

    /**
     * The member dialog closed.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Debug log of how long a step of entering the room took since start.
     */
    void logTiming(String step, long start) {
        if (KGLog.DEBUG) {
            KGLog.d("KuQunChatFragment", step + " took " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * The city code of where the user is, for the reports that carry it.
     */
    @Override
    public void onAreaCodeLoaded(String areaCode) {
        this.adCode = areaCode;
    }

    private void updateMemberTip() {
        // Hidden when the tip does not apply or was already shown.
        memberTipView.setVisibility(!needMemberTip() || PreferenceUtil.isMemberTipShown(false)
                ? View.GONE : View.VISIBLE);
    }

    private void refreshInputBar() {
        updateInputBarState();
    }

    private void updateMoreButton() {
        // Only joined users see the more button; others lose it along with the divider and the
        // member tip.
        if (isJoined()) {
            moreButton.setVisibility(View.VISIBLE);
            updateMemberTip();
        } else {
            moreButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            memberTipView.setVisibility(View.GONE);
        }
    }

    private void updateMemberInfo() {
        // The host member's avatar and state go to the top menu when the host is known.
        KuQunMember member = KuqunMemberHelper.findHostMember();
        if (member != null) {
            chatController.loadAvatar(member.getAvatarUrl());
            chatController.setPlayingState(member.getMemberState());
        }
    }

    private void updateInputBarState() {
        if (getGroupInfo() != null && chatController != null) {
            chatController.setSongInfo(chatController.getFavWrapper(), 0);
            Drawable background = menuButton.getBackground();
            // Song switch 1 shows the menu button's background fully (alpha 255); otherwise it is
            // dimmed to 76 of 255.
            if (getGroupInfo().getSongSwitch() == 1) {
                if (background != null) {
                    background.setAlpha(255);
                    menuButton.setBackgroundDrawable(background);
                }
            } else if (background != null) {
                background.setAlpha(76);
                menuButton.setBackgroundDrawable(background);
            }
            // Play mode 1 shows as not playing.
            chatController.setPlayingState(getGroupInfo().getPlayMode() != 1);
        }
    }

    public void scrollToBottom() {
        if (msgListView != null && globalLayoutListener != null) {
            logLifecycle("fixListViewToButtom");
            // Scrolls only once the layout listener exists.
            msgListView.scrollToEnd();
            if (!isFragmentFirstStartInvoked()) {
            }
        }
    }

    public void markMessagesRead() {
        if (chatAdapter != null && CollectionUtils.isNotEmpty(chatAdapter.getDatas())) {
            final int groupId = getGroupId();
            // The last item's id is the read mark for the group.
            final KuqunMsgEntityForUI lastMsg = (KuqunMsgEntityForUI) chatAdapter.getItem(chatAdapter.getCount() - 1);
            if (lastMsg == null) return;
            // A resumed current page marks the group read on a new thread and posts refresh
            // events. Otherwise the mark waits in pendingKey and pendingMsgId for
            // setPlayerVisible.
            if (getCurrentFragment() instanceof KuQunChatFragment && isResumed()) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        MsgCenterManager.markRead(MsgIdUtil.toGroupTag(groupId), lastMsg.msgid);
                        EventBus.getDefault().post(new MsgReadEvent("gfm:" + groupId));
                        EventBus.getDefault().post(new MsgRefreshEvent(true));
                        if (UnreadTracker.getInstance().contains(groupId)) {
                            UnreadTracker.getInstance().remove(groupId);
                        }
                    }
                });
            } else {
                pendingKey = MsgIdUtil.toGroupTag(groupId);
                pendingMsgId = lastMsg.msgid;
            }
        }
    }

    private boolean handleSettingMessage(KuqunMsgEntityForUI kuqunMsg) {
        // Returns whether the group must be reloaded. A settings message for this group with both
        // keys applies the value and returns false. Worked:
        // {"groupid":G,"setting_type":2,"setting_value":1} sets join mode 1, refreshes a visitor's
        // menu through UI case 27, and returns false. An empty or bad body returns true.
        boolean needLoadGroup = true;
        boolean isNullKey = TextUtils.isEmpty(kuqunMsg.message);
        try {
            if (!isNullKey) {
                JSONObject json = new JSONObject(kuqunMsg.message);
                if (json.optInt("groupid") == getGroupId()
                        && json.has("setting_type")
                        && json.has("setting_value")) {
                    int type = json.optInt("setting_type");
                    int value = json.optInt("setting_value");
                    if (type == 1) {
                        getGroupInfo().setChatMode(value);
                    } else if (type == 2) {
                        getGroupInfo().setJoinMode(value);
                        if (isVisitor()) {
                            Message msg = mUiHandler.obtainMessage();
                            msg.what = 27;
                            dispatchMessage(msg);
                        }
                    }
                    needLoadGroup = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return needLoadGroup;
    }

    private void checkLiveMode(KuqunMsgEntityForUI msg) {
        // Only others' messages, while nothing plays and no DJ mode runs; mode 1 starts a
        // listening span.
        if (msg.getUserId() != UserEnvironment.getUserId() && !TextUtils.isEmpty(msg.message)
                && !PlaybackServiceUtil.isPlaying() && !isDjMode) {
            try {
                JSONObject object = new JSONObject(msg.message);
                int mode = object.optInt("mode");
                if (mode == 1) {
                    lastLiveTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The games' messages reach their controllers on the UI thread: the PK (174, 196, 197), the guess game (194, 195, 121; its play 190, 191, 193), the battle and the anchor PK (198), the heart-beat round (199). */
    private void routeGameMessage(final MsgEntity msg) {
        // post, not dispatchMessage, so game messages reach their controllers at once and are not
        // held until the first start.
        mUiHandler.post(() -> {
            if (msg.msgtype == 174 || msg.msgtype == 196 || msg.msgtype == 197) {
                pkDelegate.sendMessageCard(msg);
            } else if (msg.msgtype == 194 || msg.msgtype == 195 || msg.msgtype == 121) {
                guessController.handleMessages(new MsgEntity[]{msg});
            } else if (msg.msgtype == 190 || msg.msgtype == 191 || msg.msgtype == 193) {
                // The guess panel becomes visible when its first play message arrives.
                guessPanel.setVisibility(View.VISIBLE);
                guessGame.handleMessage(msg);
            } else if (msg.msgtype == 198) {
                chatPanel.onMessageReceived(msg);
                anchorPkController.forwardMessage(msg);
            } else if (msg.msgtype == com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatViewModel.MSG_TYPE) {
                heartBeatVm.handleMessage(msg);
            }
        });
    }

    public void onNewMessages(MsgEntity[] msgs, boolean addLast) {
        // Runs on the work looper (work cases 10 and 11). Each message is dispatched and checked
        // by type, and the reload flags gathered in the loop are acted on once after it.
        if (CollectionUtils.isNotEmpty(msgs)
                && mUiHandler != null) {
            List<KuqunMsgEntityForUI> uimsgs = KuqunMsgEntityForUI
                    .fromEntities(Arrays.asList(msgs));
            KuQunGroupMembersManager.fillMemberInfo(uimsgs, false);
            boolean needLoadGroup = false;
            boolean needSyncMember = false;
            boolean needTipMemberChange = false;

            for (KuqunMsgEntityForUI uiMsg : uimsgs) {
                if (uiMsg == null)
                    continue;
                // Every message also goes to the global dispatcher, the game router and the state
                // dispatcher before the checks below.
                MsgDispatcher.getInstance().dispatch(uiMsg);
                routeGameMessage(uiMsg);
                // the group's state changes (type 175: mic, live mode, members, roles, status) into the managers and this page
                com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageDispatcher.dispatchChatMessage(uiMsg, getSecondaryHandler(), null);
                if (uiMsg.msgtype == 174 && linkLivePresenter != null) {
                    com.zaltatro.android.kuqun.kuqunchat.message.LinkLiveDispatcher.onLinkMessage(uiMsg, linkLivePresenter);
                }
                // Type 102 raises the online count by up to 10 per member in "count", capped at
                // the group maximum. Worked: count 2, online 50, max 100 adds 20. With online 95
                // the first step sees 105 ≥ 100 and adds only 5.
                if (uiMsg.msgtype == 102) {
                    int count = 0;

                    try {
                        count = new JSONObject(uiMsg.message).optInt("count",
                                0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int cacheSize = 0;

                    if (getGroupInfo() != null) {

                        KunQunChatGroupInfo groupInfo = getGroupInfo();

                        int prevSize = groupInfo.getMemberCount();

                        for (int i = 0; i < count; i++) {
                            if (prevSize + cacheSize + 10 >= groupInfo.getMaxMemberCount()) {
                                cacheSize = groupInfo.getMaxMemberCount() - prevSize;
                                break;
                            }
                            cacheSize += 10;
                        }
                    }

                    // Positive increases go to UI case 10; interactive messages add 1 each.
                    if (cacheSize > 0)
                        dispatchMessage(mUiHandler.obtainMessage(
                                10,
                                cacheSize));
                } else if (KuqunChatUtils
                        .isInteractiveMessage(uiMsg)) {
                    dispatchMessage(mUiHandler.obtainMessage(
                            10, 1));
                }

                // Type 106 reports a song request decision. State 2 (approved) raises the online
                // count by up to 10 and shows an approval tip. Any other state shows a rejection
                // tip to admins and a try-again tip to the requester.
                if (uiMsg.msgtype == 106) {
                    KuqunSongAdminMessage adminMessage = new KuqunSongAdminMessage(uiMsg.message);

                    if (adminMessage.getState() == 2) {
                        int cacheSize = 0;

                        if (getGroupInfo() != null) {

                            KunQunChatGroupInfo groupInfo = getGroupInfo();

                            int prevSize = groupInfo.getMemberCount();

                            if (prevSize + 10 < groupInfo.getMaxMemberCount()) {
                                cacheSize = 10;
                            } else
                                cacheSize = groupInfo.getMaxMemberCount() - prevSize;

                        }
                        if (cacheSize > 0)
                            dispatchMessage(mUiHandler.obtainMessage(
                                    10,
                                    cacheSize));

                        String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                        String content = name + "的点歌已被通过";

                        KuqunTipInfo data = new KuqunTipInfo(name, content);
                        dispatchMessage(getSecondaryHandler().obtainMessage(23, data));
                    } else {
                        if (getMemberInfo() != null) {
                            if (KuqunRoleUtils.isAdminRole(getMemberInfo().role)) {
                                String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                                String content = name + "的点歌被拒绝了";

                                KuqunTipInfo data = new KuqunTipInfo(name, content);
                                dispatchMessage(getSecondaryHandler().obtainMessage(23, data));

                            } else if (uiMsg.getUserId() == UserEnvironment
                                    .getUserId()) {
                                String content = "你点的歌没有被通过，换首歌试试";
                                KuqunTipInfo data = new KuqunTipInfo("", content);
                                dispatchMessage(getSecondaryHandler().obtainMessage(23, data));
                            }
                        }
                    }
                }

                // Type 105 shows that a member requested a song.
                if (uiMsg.msgtype == 105) {

                    String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                    String content = name + "点播了一首歌";

                    KuqunTipInfo data = new KuqunTipInfo(name, content);
                    dispatchMessage(getSecondaryHandler().obtainMessage(23, data));

                } else if (uiMsg.msgtype == 101 || uiMsg.msgtype == 131) {
                    // Types 101 and 131 tip only while playing or buffering, or when the user sent
                    // them.
                    if (PlaybackServiceUtil.isPlaying()
                            || PlaybackServiceUtil.isBuffering()
                            || uiMsg.getUserId() == UserEnvironment.getUserId()) {
                        int mode = 0;
                        try {
                            mode = uiMsg.mode;
                        } catch (Exception e) {
                            if (KGLog.isDebug)
                                KGLog.error("tracelog", e);
                        }
                        KuQunMember hostMember = KuqunMemberHelper.getMember(uiMsg.getUserId());
                        // Modes 2 and 3 show the play-mode tip unless the play mode is 1; modes
                        // above 1 also mark the members for a sync.
                        if ((mode == 2 || mode == 3)
                                && getGroupInfo() != null
                                && getGroupInfo().getPlayMode() != 1) {

                            showPlayStatusTip(1, hostMember);
                        }

                        needSyncMember = mode > 1 || needSyncMember;

                        // Other modes show who switched the song, named as owner or admin.
                        if (!(mode == 2 || mode == 3 || mode == 4)) {
                            if (hostMember != null) {
                                String name = KuqunChatUtils.resolveDisplayName(uiMsg.getUserId(), uiMsg);
                                String content = KuqunRoleUtils
                                        .isOwnerRole(hostMember.getRole()) ? "群主 " + name + "切换了一首歌" : "管理员" + name + "切换了一首歌";

                                KuqunTipInfo data = new KuqunTipInfo(name, content);
                                dispatchMessage(getSecondaryHandler().obtainMessage(23, data));
                            }
                        }
                    }
                }

                // Ban-type messages go to UI case 11. 111 also closes the page 200 ms later
                // through UI case 18.
                if (uiMsg.msgtype == 112 || uiMsg.msgtype == 119
                        || uiMsg.msgtype == 111 || uiMsg.msgtype == 120) {
                    dispatchMessage(mUiHandler.obtainMessage(
                            11, uiMsg));

                    if (uiMsg.msgtype == 111) {
                        mUiHandler.sendEmptyMessageDelayed(
                                18, 200L);
                    }
                }

                if (uiMsg.msgtype == 108) {
                    // A member change about the user goes to the view directly; about others it
                    // reloads the group data.
                    if (uiMsg.getUserId() == UserEnvironment.getUserId()) {
                        dispatchMessage(mUiHandler.obtainMessage(
                                11, uiMsg));
                    } else {
                        needTipMemberChange = true;
                    }
                }

                // 123 likewise: the user's own eviction goes to UI case 11, others' reload the
                // data.
                if (uiMsg.msgtype == 123) {
                    if (uiMsg.isSelfEvicted()) {
                        dispatchMessage(mUiHandler.obtainMessage(
                                11, uiMsg));
                    } else {
                        needTipMemberChange = true;
                    }
                }

                // Type 115 carries level and points for UI case 12.
                if (uiMsg.msgtype == 115) {
                    dispatchMessage(mUiHandler.obtainMessage(
                            12, uiMsg));
                }

                if (uiMsg.msgtype == 114) {
                    needLoadGroup = true;
                    needTipMemberChange = true;
                }

                // A settings message that could not be applied directly reloads the group.
                if (uiMsg.msgtype == 121) {
                    if (handleSettingMessage(uiMsg)) {
                        needLoadGroup = true;
                        needTipMemberChange = true;
                    }
                }

                if (uiMsg.msgtype == 113
                        || uiMsg.msgtype == 122) {
                    needSyncMember = true;
                }

                if (uiMsg.msgtype == 125) {
                    checkLiveMode(uiMsg);
                }
            }
            // Filtered types are removed after the loop, so the dispatchers above still saw them.
            KuqunMsgChatAdapter.removeFilteredMessages(uimsgs);

            Message msg = mUiHandler.obtainMessage();
            msg.what = 4;
            msg.obj = uimsgs;
            msg.arg1 = addLast ? 1 : 0;
            // arg2 6: UI case 4 reports the send APM when the batch holds one of the user's own
            // messages.
            msg.arg2 = 6;
            dispatchMessage(msg);

            if (needLoadGroup) {
                loadGroupInfoAsync(false);
            }

            if (needTipMemberChange) {
                loadGroupData();
            }

            // The member sync runs only once until emptyShown is set again.
            if (needSyncMember && emptyShown) {
                emptyShown = false;
                loadMembersAsync();
                loadGroupData();
            }
        }
    }

    private void loadMembersAsync() {
        // Skipped after onDestroyView has shut the pool down.
        if (!this.ioExecutor.isShutdown()) {
            this.ioExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    (new MemberLoginChatRequest()).sendMemberLogin(getGroupId(), UserEnvironment.getUserId(), UserEnvironment.getSessionToken(), UserEnvironment.getSessionKey(), UserManager.getInstance().getLoginExtra());
                    // After the login the player, the history, the saved queue and group playback
                    // are refreshed in that order.
                    KuQunChatFragment.this.presenter.refreshKuqunPlayer();
                    KuQunChatFragment.this.beginGetHistoryMsg(false);
                    KuQunChatFragment.this.savePlayQueueBeforeEnter();
                    KuQunChatFragment.this.playKuqunGroup(KuQunChatFragment.this.getGroupId(), KuQunChatFragment.this.groupName, KuQunChatFragment.this.currentName, 1);
                }
            });
        }

    }

    public void handleNewMessage(long id, MsgEntity msg, int what) {
        if (msg != null && this.getSecondaryHandler() != null) {
            // The pre-send copy shows at once with send state 1; onMsgSent later updates it by its
            // local id.
            KuqunMsgEntityForUI entityForUI = new KuqunMsgEntityForUI(msg);
            entityForUI.setMsgId(id);
            entityForUI.setSendState(1);
            KuqunMemberHelper.fillSenderInfo(entityForUI);
            List<KuqunMsgEntityForUI> list = new ArrayList<>();
            list.add(entityForUI);
            // Clearing isFirstLoadDone makes UI case 4 scroll to the new message even if the user
            // had scrolled up.
            this.isFirstLoadDone = false;
            Message private_msg = this.getSecondaryHandler().obtainMessage();
            private_msg.what = 4;
            // arg2 3 marks the placeholder of a message being sent.
            private_msg.arg2 = 3;
            private_msg.obj = list;
            private_msg.sendToTarget();
        }

    }

    public void handleMsgResult(long id, MsgEntity msg, boolean success, int error_id, int resultCode) {
        if (this.getSecondaryHandler() != null) {
            KuqunMsgEntityForUI entityForUI;
            if (msg != null) {
                entityForUI = new KuqunMsgEntityForUI(msg);
                entityForUI.setMsgId(id);
                // State 2 is sent and 3 failed.
                if (success) {
                    entityForUI.setSendState(2);
                } else {
                    entityForUI.setSendState(3);
                }

                KuqunMemberHelper.fillSenderInfo(entityForUI);
                // A sent song request (105) is added as a new item through UI case 4 with arg2 2,
                // which reports the send APM. Other results update the placeholder through UI case
                // 5.
                if (msg.msgtype == 105) {
                    List<KuqunMsgEntityForUI> list = new ArrayList<>();
                    list.add(entityForUI);
                    this.isFirstLoadDone = false;
                    this.getSecondaryHandler().obtainMessage(4, 0, 2, list).sendToTarget();
                } else {
                    this.getSecondaryHandler().obtainMessage(5, entityForUI).sendToTarget();
                }
            } else {
                // With no message, a failed entry with this id still goes to UI case 5 so the
                // placeholder shows the failure.
                MsgEntity msgEntity = new MsgEntity();
                entityForUI = new KuqunMsgEntityForUI(msgEntity);
                KuqunMemberHelper.fillSenderInfo(entityForUI);
                entityForUI.setMsgId(id);
                entityForUI.msgid = id;
                entityForUI.setSendState(3);
                this.getSecondaryHandler().obtainMessage(5, entityForUI).sendToTarget();
                // Code 3202 toasts that the user acts too often; 2040 logs in again if the last
                // login is old enough.
                if (resultCode == 3202) {
                    this.showToast("操作太过频繁，请稍后重试");
                } else if (resultCode == 2040) {
                    this.refreshIfStale();
                }
            }
        }

    }

    public boolean filterGroupMessages(MsgEntity[] msgEntities) {
        boolean containGroupTxtMsg = false;
        if (CollectionUtils.isNotEmpty(msgEntities) && this.getMainHandler() != null) {
            List<KuqunMsgEntityForUI> messages = new ArrayList<>();
            for (MsgEntity msgEntity : msgEntities) {
                // Only types 154, 150 and 156 are examined; the group id comes from the body's
                // "groupid", -1 when the body is not JSON.
                if (msgEntity.msgtype != 154 && msgEntity.msgtype != 150 && msgEntity.msgtype != 156) {
                    continue;
                }

                int msgId = -1;

                try {
                    JSONObject jsonObject = new JSONObject(msgEntity.message);
                    msgId = jsonObject.optInt("groupid", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Type 150 is only shown to managers of this group.
                if (msgId == this.getGroupId() && (msgEntity.msgtype == 154 || msgEntity.msgtype != 150 || this.getMemberInfo() != null && KuqunRoleUtils.isManagerRole(this.getMemberInfo().role))) {
                    // 154 and 156 pass for this group; 150 passes only for managers.
                    KuqunMsgEntityForUI entityForUI = new KuqunMsgEntityForUI(msgEntity);
                    messages.add(entityForUI);
                }
            }

            if (messages.size() > 0) {
                containGroupTxtMsg = true;
                // arg2 1 marks system messages for UI case 4.
                Message private_msg = this.getSecondaryHandler().obtainMessage();
                private_msg.what = 4;
                private_msg.arg2 = 1;
                private_msg.obj = messages;
                this.dispatchMessage(private_msg);
            }
        }

        return containGroupTxtMsg;
    }

    private void handleMemberMessages(MsgEntity[] entities) {
        for (MsgEntity msg : entities) {
            // Only types 116 and 124 are handled.
            if (msg != null && (msg.msgtype == 116 || msg.msgtype == 124)) {
                MemberMessage memberMessage = new MemberMessage(msg.message);
                // 124 with action 1 makes the member an admin and sets the group's manager flag.
                // Any other action clears the flag and recomputes the admin state. Others' changes
                // refresh the views.
                if (msg.msgtype == 124) {
                    if (memberMessage.getAction() == 1) {
                        memberMessage.setRole(1);
                        this.getGroupInfo().setMemberRole(1);
                        this.getGroupInfo().setHasManager(true);
                    } else {
                        this.getGroupInfo().setHasManager(false);
                        KuQunGroupMembersManager.updateAdminState();
                    }

                    if (memberMessage.getUserId() != UserEnvironment.getUserId()) {
                        this.requestRefresh2();
                    }
                }

                if (this.isGroupMsgType(memberMessage.groupId)) {
                    String name = this.getMemberDisplayName(memberMessage);
                    // The enter or leave tip shows only while the page is resumed.
                    if (this.hasMsgHandler) {
                        this.showMemberTip(memberMessage, name);
                    }
                }
            }
        }

    }

    private boolean isGroupMsgType(int msgGroupId) {
        return KuqunChatUtils.isMatchOrZero(msgGroupId, this.getGroupId());
    }

    private void showMemberTip(MemberMessage memberMessage, String displayName) {
        int action = memberMessage.getAction();
        int role = 0;
        StringBuilder builder = new StringBuilder();
        builder.append(KtvStringUtil.trimName(displayName));
        // Action 1 is entering and takes the role from the message; leaving takes it from the
        // stored member, 0 when unknown.
        if (action == 1) {
            role = memberMessage.getRole();
            builder.append("进入群聊");
        } else {
            KuQunMember member = KuqunMemberHelper.getMember(memberMessage.getUserId());
            if (member != null) {
                role = member.getRole();
            }

            builder.append("离开群聊");
        }

        // The role prefix goes in front of the name: 0 member, 1 owner, 2 admin, anything else
        // visitor.
        switch (role) {
            case 0:
                builder.insert(0, "成员");
                break;
            case 1:
                builder.insert(0, "群主");
                break;
            case 2:
                builder.insert(0, "管理员");
                break;
            default:
                builder.insert(0, "游客");
        }

        // Every enter posts a tip, but of leaves only the owner's does. Worked: an admin (2)
        // leaving posts nothing, while the owner (1) leaving posts the leave line.
        if (action == 1 || role == 1) {
            MemberTipInfo tipInfo = new MemberTipInfo(displayName, builder.toString());
            if (KGLog.DEBUG) {
                KGLog.logDebug("chatlog KuQunChatFragment", "handlerMemberOnlineMessage --- tipInfo:" + tipInfo);
            }

            this.dispatchMessage(this.getSecondaryHandler().obtainMessage(23, tipInfo));
        }
        // An entering member also gets the room's enter tip (EnterTipDelegate, on the UI thread),
        // with the default in-room effect.
        if (action == 1 && enterTipDelegate != null) {
            // A member unknown to the page is built from the message's id, name, picture and role.
            KuQunMember member = KuqunMemberHelper.getMember(memberMessage.getUserId());
            if (member == null) {
                member = new KuQunMember(memberMessage.getUserId());
                member.setNickname(displayName);
                member.setImg(memberMessage.getPicUrl());
                member.setRole(role);
            }
            final com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo enterTip = new com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo(displayName, builder.toString());
            enterTip.setMember(member);
            enterTip.setInRoom(true);
            enterTip.setShowEffect(true);
            // an enter effect the message carries (its body's effect keys, TipInfo.parseEffectInfo), active once its
            // resource is held (refreshGift); else the default in-room effect
            com.zaltatro.android.kuqun.kuqunchat.entities.EnterEffectInfo effect = com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo.parseEffectInfo(memberMessage.getBody());
            // Only an effect with a type above 0 is attached.
            if (effect != null && effect.getType() > 0) {
                enterTip.setEffectInfo(effect);
                enterTip.refreshGift();
            }
            enterTip.resolveEffect();
            postToUi(new Runnable() {
                @Override
                public void run() {
                    enterTipDelegate.loadEnterInfo(enterTip);
                }
            });
        }

    }

    private String getMemberDisplayName(MemberMessage msg) {
        // Order: group nickname, nickname, the message's nickname, else the user id as text.
        String displayName = String.valueOf(msg.getUserId());
        KuQunMember kuQunMember = KuqunMemberHelper.getMember(msg.getUserId());
        if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getGroupNickname())) {
            displayName = kuQunMember.getGroupNickname();
        } else if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getNickname())) {
            displayName = kuQunMember.getNickname();
        } else if (!TextUtils.isEmpty(msg.getNickname())) {
            displayName = msg.getNickname();
        }

        return displayName;
    }

    private String getSelfDisplayName() {
        // The group nickname, then the nickname, then the user id as text.
        String name = String.valueOf(UserEnvironment.getUserId());
        KuQunMember kuQunMember = KuqunMemberHelper.getMember(UserEnvironment.getUserId());
        if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getGroupNickname())) {
            name = kuQunMember.getGroupNickname();
        } else if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getNickname())) {
            name = kuQunMember.getNickname();
        }

        return name;
    }

    private void sendDelayedStart(String startHash, ArrayList<KuqunEntry> mixSongList) {
        // An empty hash reports the error codes and ends the APM trace as failed. Otherwise work
        // case 6 receives the hash and songs.
        if (TextUtils.isEmpty(startHash)) {
            KuqunApmHelper.reportError("40103", "E4", "1001", "02");
            KuqunApmHelper.endTrace("40103", false);
        } else {
            ApmManager.getInstance().markStage("40103", "delay_start");
            Message msg_start = this.uiHandler.obtainMessage();
            msg_start.what = 6;
            msg_start.obj = new MessageGroup(startHash, mixSongList);
            msg_start.sendToTarget();
        }

    }

    public void onEvent(LocationInfoEvent event) {
        if (event != null) {
            if (event.getLocationInfo() != null) {
                // Only events for chat type 2 (this page's getChatType) are sent, through work
                // case 8.
                if (event.getLocationInfo().getChatType() == this.getChatType()) {
                    KuqunLocationInfo info = event.getLocationInfo();
                    Message msg = this.uiHandler.obtainMessage();
                    msg.what = 8;
                    msg.obj = info;
                    msg.sendToTarget();
                    BackgroundServiceUtil.trace(new EasyTraceTask(this.getContext(), TraceAction.locationTrace));
                }
            }

        }
    }

    public void onEventMainThread(MemberDialogDismissEvent event) {
        if (event != null) {
            KuqunRoleUtils memberInfo = this.getMemberInfo();
            // The user's own role and manager flag are updated; the join buttons are refreshed for
            // every event.
            if (memberInfo != null && event.userId == UserEnvironment.getUserId()) {
                memberInfo.role = event.role;
                if (KuqunRoleUtils.isManagerRole(memberInfo.role)) {
                    memberInfo.setManagerFlag(1);
                } else {
                    memberInfo.setManagerFlag(0);
                }
            }

            this.followGroup.refreshJoinState(event.role, this.getGroupInfo().getJoinState());
        }
    }

    public void onEvent(IntHolder event) {
        if (event != null && event.getValue() != 0) {
            if (KGLog.DEBUG) {
                KGLog.logInfo("kqdebug", "KuQunChatFragment-->onEvent,event.getGroupid()=" + event.getValue() + "tgetGroupID=" + this.getGroupId() + "tPlaybackServiceUtil.getCurrentKuqunId()" + PlaybackServiceUtil.getCurrentKuqunId());
            }

            // The event names this group: if it is the group being played, playback, voice, tracks
            // and streaming stop; the page then closes.
            if (event.getValue() == this.getGroupId()) {
                if (PlaybackServiceUtil.isKuqunPlaying() && event.getValue() == PlaybackServiceUtil.getCurrentKuqunId()) {
                    PlaybackServiceUtil.clearKuqunInfo(this.getGroupId());
                    PlaybackServiceUtil.stopPlayVoice();
                    PlaybackServiceUtil.removeAllTrack();
                    if (PlaybackServiceUtil.isNetPlay()) {
                        FileServiceUtil.stopStreaming();
                    }
                }

                this.finish();
            }
        }
    }

    public void onEvent(StringHolder event) {
        if (event != null && !TextUtils.isEmpty(event.getText())) {
            // The new nickname goes to the side panel, the member cache and the service.
            this.groupInfoView.setNickname(event.getText());
            KuqunMemberHelper.updateSelfNickname(event.getText());
            PlaybackServiceUtil.setKuqunMemberNickName(event.getText());
        }
    }

    public void onEvent(CountHolder holder) {
        if (holder != null) {
            // The count becomes the group's guest switch and the side panel redraws.
            this.getGroupInfo().guestSwitch = holder.count;
            this.updateGroupInfo(this.getGroupInfo());
        }
    }

    public void onEvent(DetailItem event) {
        if (event != null) {
            if (this.getGroupInfo() != null) {
                // The event's count is the group id and its name the new image URL. The background
                // is reloaded only when it shows the old image and the URL changed.
                if (this.getGroupInfo().getGroupId() == event.getCount()) {
                    if (this.chatController.getCurrentName().equals(this.currentName) && !this.currentName.equals(event.getName())) {
                        this.playKuqunSong(event.getName());
                        this.getSidePanel().loadGroupImage(event.getName());
                    }

                    this.getGroupInfo().setImageUrl(event.getName());
                    this.currentName = event.getName();
                }
            }
        }
    }

    public void onEvent(ActiveHolder holder) {
        // Active members trigger the same one-time sync as a member-sync message.
        if (holder.active && this.emptyShown) {
            this.emptyShown = false;
            this.loadMembersAsync();
            this.loadGroupData();
        }
    }

    public void onEventBackgroundThread(IntPair event) {
        // A copy of the manager's members, sorted and filtered off the UI thread.
        ArrayList members = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAllMembers());
        KuqunChatUtils.sortAndFilterMembers(members);
        if (members != null && !members.isEmpty()) {
            this.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    if (KuQunChatFragment.this.isAlive()) {
                        // The local count is shown when isLocalCountPreferred says so; otherwise
                        // the event's count is.
                        if (!KuQunGroupMembersManager.isLocalCountPreferred(members.size(), event.second)) {
                            KuQunChatFragment.this.getChatController().setOnlineCount(event.second);
                        } else {
                            KuQunChatFragment.this.getChatController().setOnlineCount(members.size());
                        }
                    }

                }
            });
        }
    }

    public void onEventBackgroundThread(MemberMessageEvent event) {
        // Waits for the first start, then refreshes the online members (and their tips) and the
        // member list.
        this.waitForFragmentFirstStart();
        MsgEntity[] entities = event.messages;
        if (event.onlineMembersChanged) {
            this.getMemberInfo().onlineMembers = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAllMembers());
            if (entities != null && entities.length > 0) {
                this.handleMemberMessages(entities);
            }
        }

        if (event.memberListChanged) {
            this.getMemberInfo().memberList = new ArrayList<>(KuQunGroupMembersManager.getInstance().getMemberList());
            this.requestRefresh2();
        }
    }

    public void onEventBackgroundThread(KuqunStatusEvent event) {
        this.waitForFragmentFirstStart();
        // Same live start as the two loads, but the check excludes guests rather than restricted
        // members.
        if (this.firstLoad && this.groupInfoLoaded2 && this.getMemberInfo() != null && !KuqunRoleUtils.isGuest(this.getMemberInfo().role) && this.isLiveGroup()) {
            this.firstLoad = false;
            PlaybackServiceUtil.startLivePlayForKuqun(this.getGroupInfo().getLiveId(), 0);
        }
    }

    public void onEventBackgroundThread(ContributeStatusEvent event) {
        if (event != null && event.groupId == this.getGroupId()) {
            // A contribution for this group logs in again if the last login is old enough.
            this.refreshIfStale();
        }
    }

    private void setJoinViewVisible(boolean visible) {
        if (this.getView() != null) {
            View joinLayout = this.getView().findViewById(R.id.kuqun_join_layout);
            // The join layout replaces the bottom bar. Non-guests see a tip without the button,
            // guests see the button, and either way the next sync event may reload.
            if (visible) {
                TextView tv = (TextView) joinLayout.findViewById(R.id.kuqun_join_tip);
                this.bottomLayout.setVisibility(View.GONE);
                joinLayout.setVisibility(View.VISIBLE);
                Button btn = (Button) joinLayout.findViewById(R.id.kuqun_join_button);
                btn.setOnClickListener(this);
                if (this.getMemberInfo() != null) {
                    if (!KuqunRoleUtils.isGuest(this.getMemberInfo().role)) {
                        btn.setVisibility(View.GONE);
                        tv.setText(this.getString(2131821918));
                    } else {
                        btn.setVisibility(View.VISIBLE);
                        tv.setText(this.getString(2131821919));
                    }
                }

                this.emptyShown = true;
            } else {
                joinLayout.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadFollowData() {
        ActivateGroupHelper helper = new ActivateGroupHelper(this, this.getGroupId());
        // Activates this group through the helper.
        helper.activateGroup(this.getGroupId(), true);
    }

    private boolean hasUnreadBadge() {
        Log.e("kqtrace", "unreadcount =" + this.unreadCount);
        // A badge for 21 to 100 unread messages: 20 shows none, 21 shows it, 101 shows none.
        return this.unreadCount > 20 && this.unreadCount <= 100;
    }

    private void updateUnreadBar() {
        if (this.hasUnreadBadge()) {
            // Tapping the bar reaches onClick through the page as click listener.
            this.onlineTipText.setText(this.unreadCount + "条未读消息");
            this.onlineTipText.setOnClickListener(this);
            this.onlineTipText.setVisibility(View.VISIBLE);
        } else {
            this.onlineTipText.setVisibility(View.GONE);
        }

    }

    private void requestRefresh() {
        // Work case 9 loads the unread messages, up to unreadCount of them.
        this.uiHandler.obtainMessage(9).sendToTarget();
    }

    public void onEventMainThread(EmptyHolder event) {
        this.showSongRequest();
    }

    /** The DJ queue's 点歌 (QueueLayout.onRequestSongClick). */
    public void onEventMainThread(KuqunSongRequestEvent event) {
        onSongRequestClick();
    }

    private boolean isSelfGuest() {
        return this.getMemberInfo() != null && KuqunRoleUtils.isGuest(this.getMemberInfo().role);
    }

    private ImageView coverImage;

    private int loadCount = 0;

    public boolean isLiveMode;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.kuqun_follow_entry) {
            loadFollowData();
        } else if (view.getId() == R.id.kuqun_refresh) {
            requestRefresh();
        } else if (view.getId() == R.id.kuqun_song_request_btn) {
            // Worked: taps 300 ms apart count once; a tap 600 ms after the last one is accepted.
            if (System.currentTimeMillis() - lastClickTime >= 500) {
                lastClickTime = System.currentTimeMillis();
                if (getMemberInfo() != null && KuqunRoleUtils.isDjRole(getMemberInfo().role)) {
                    // A DJ owner in DJ mode opens the request list; other DJs open the song picker
                    // for members.
                    if (this.isDjMode && KuqunRoleUtils.isOwner(getMemberInfo().role)) {
                        showSongRequest();
                    } else {
                        KuqunNavigator.openDjSelectSongForMember(this, getGroupInfo(),
                                getMemberInfo());
                    }
                    BackgroundServiceUtil.trace(
                            new EasyTraceTask(getContext(),
                                    EasyTraceKeys.KUQUN_DJ_ADD_SONG,
                                    "圆形DJ加歌按钮"));
                } else {
                    BackgroundServiceUtil.trace(
                            new EasyTraceTask(getContext(),
                                    EasyTraceKeys.KUQUN_REQUEST_SONG,
                                    "非DJ点击点歌按钮"));
                    showSongRequest();
                }
            }
        } else if (view.getId() == R.id.a) {
            // The follow button carries this id only while broadcast is off (setupFollowButton).
            // The click shows the tip, turns broadcast on and rebinds the button.
            GroupDialogHelper.showTipDialog(0,
                    this);
            KuqunFunctionStatePreference.setBroadcast(true);
            setupFollowButton();
        } else if (view.getId() == R.id.kuqun_right_menu_btn) {
            if (groupInfoView != null && getMemberInfo() != null) {
                // The menu button toggles the side panel. Opening it hides the online tip, stops
                // the animations and closes the keyboard.
                if (groupInfoView.isShowing()) {
                    groupInfoView.animateHide();
                } else {
                    groupInfoView.animateShow();
                    setOnlineTipVisible(false);
                    updateLiveAnimation(getMemberInfo(), true);
                    hideSoftInput();

                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            getContext(), EasyTraceKeys.KUQUN_OPEN_RIGHT_MENU));
                }
            }
        } else if (view.getId() == R.id.kuqun_back_btn) {
            finish();
        } else if (view.getId() == R.id.kuqun_gift_btn) {
            // 送礼物
            if (MusicStoreUtil.checkNetwork(
                    getContext())) {
                // The target user is loaded if missing, then the gift dialog opens once the KTV
                // module is initialized.
                showProgressDialog();
                prepareGiftSend();
                boolean initialized = KtvInitManager.isInitialized();
                if (initialized) {
                    loadKtvModuleAndShowDialog();
                } else {
                    // 未初始化时先初始化 KTV 模块
                    KtvInitManager.setInitRequested(true);
                    KtvInitManager.init(
                            getContext(),
                            new KtvInitManager.InitCallback() {
                                @Override
                                public void onSuccess() {
                                    // 拉起礼物ui
                                    loadKtvModuleAndShowDialog();
                                }

                                @Override
                                public void onFail(String message) {
                                    dismissProgressDialog();
                                }
                            });
                }
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        getContext(), EasyTraceKeys.KUQUN_GIFT_CLICK));
            }
        } else if (view.getId() == R.id.kuqun_live_mic_btn) {
            // Not live: with the group playing and a network, the member info is loaded to check
            // the right to go live. Live: the stop is traced (with the headset case) and the live
            // record stops.
            if (!PlaybackServiceUtil.getKuqunLiveStatus()) {
                if (PlaybackServiceUtil.isKuqunPlaying()) {
                    if (!MusicStoreUtil.checkNetwork(
                            getContext())) {
                        return;
                    }
                    showProgressDialog();
                    getMenuHelper().loadMemberInfo(
                            getGroupInfo().getGroupId(), true);
                }

            } else {
                LiveDurationTimer.setActive(true);
                BackgroundServiceUtil.trace(EasyTraceHelper.createTask(
                        KGCommonApplication.getContext(),
                        EasyTraceKeys.KUQUN_STOP_LIVE,
                        "停止直播", null, LiveDurationTimer.getElapsedTime()));
                if (DeviceUtils.isHeadsetPlugged(KGCommonApplication
                        .getContext())) {
                    BackgroundServiceUtil.trace(EasyTraceHelper.createTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.KUQUN_STOP_LIVE_WITH_HEADSET,
                            "停止直播并有耳机插入", null, LiveDurationTimer.getElapsedTime()));
                }
                PlaybackServiceUtil.stopLiveRecordForKuqun(false, 1);
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                        EasyTraceKeys.KUQUN_CLOSE_VOICE_LIVE)
                        .setSource("关闭语音直播")
                );
            }
            if (KGLog.DEBUG) {
                KGLog.info("zhpu_live", "直播");
            }
        } else if (view.getId() == R.id.kuqun_contribution_btn || view.getId() == R.id.d9) {
            if (MusicStoreUtil.checkNetwork(getContext())) {
                if (getGroupInfo() != null && getMemberInfo() != null) {
                    openContributionTops();
                    BackgroundServiceUtil.trace(
                            new EasyTraceTask(getContext(),
                                    EasyTraceKeys.KUQUN_CONTRIBUTION_CLICK));
                }
            }

        } else if (view.getId() == R.id.kuqun_contribution_entry) {
            // Admins open the property page through mediaHelper; others open the contribution
            // ranks.
            if (getGroupInfo() != null && getMemberInfo() != null) {
                if (MusicStoreUtil.checkNetwork(getContext())) {
                    if (KuqunRoleUtils.isAdmin(getMemberInfo().role)) {
                        if (mediaHelper != null) {
                            mediaHelper.onResult("KuQunChatFragment.java#onClick");
                        }
                    } else {
                        openContributionTops();
                    }
                }
            }

        } else if (view.getId() == R.id.kuqun_join_btn) {
            // 加入
            if (followGroup != null) {
                followGroup.onFollowChanged(true);
            }
        } else if (view.getId() == R.id.kuqun_not_join_btn) {
            // 不加入
            if (followGroup != null) {
                followGroup.onFollowChanged(false);
            }
        }
    }

    /**
     * 获取礼物赠送目标用户ID：优先取群主 ID，取不到时使用群信息中的 ID。
     */
    private int getGiftTargetId() {
        // Worked: host id 0 from the members and 123 in the group info gives 123. With both
        // missing the result stays 0 or below.
        int anchorId = KuqunMemberHelper.getHostId();
        if (anchorId <= 0
                && getGroupInfo() != null
                && getGroupInfo().getHostId() > 0) {
            anchorId = getGroupInfo().getHostId();
        }
        return anchorId;
    }

    /**
     * 礼物按钮点击前的准备工作：目标用户 ID 尚未就绪时触发加载。
     */
    private void prepareGiftSend() {
        if (getGiftTargetId() <= 0) {
            loadGroupDataAsync(true);
        }
    }

    private void setMicState(boolean isResume) {
        // Only a load started by a gift click updates an open gift dialog.
        if (isResume) {
            if (ktvRequest != null)
                ktvRequest.update(1, getGiftTargetId(), getGroupId(),
                        buildExtraJson());
        }
    }

    private void loadKtvModuleAndShowDialog() {
        // Sends to the host or the group's host id.
        loadKtvModuleAndShowDialog(getGiftTargetId());
    }

    /** A member to give a gift to (the member card's gift entry, the gift rank's, a seat's): the gift panel opens for that member. */
    public void onEventMainThread(com.zaltatro.android.kuqun.kuqunchat.data.MemberEntry entry) {
        if (entry.member != null) {
            loadKtvModuleAndShowDialog((int) entry.member.getMemberId());
        }
    }

    private void loadKtvModuleAndShowDialog(final int targetId) {
        // Builds the gift dialog on the first call and then updates it with the new target, group
        // and extra JSON.
        KtvModuleLoader.load("KuQunChatFragment.java#loadKtvModuleAndShowDialog").subscribe(
                new rx.functions.Action1<KtvModule>() {
                    @Override
                    public void call(KtvModule ktv) {
                        dismissProgressDialog();
                        if (ktvRequest == null) {
                            ktvRequest = ktv
                                    .getKtvSendGift(
                                            getActivity(),
                                            1, targetId, 0,
                                            getGroupId(),
                                            buildExtraJson()
                                    );
                        } else {
                            ktvRequest.update(1,
                                    targetId,
                                    getGroupId(), buildExtraJson());
                        }
                        ktvRequest.show();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure only dismisses the progress dialog before the two calls shown.
                        dismissProgressDialog();
                        net.jaltador.small.a.f.a(
                                KGCommonApplication.getContext());
                        net.jaltador.small.a.f.a();
                    }
                });
    }

    private void loadKtvAndOpenProperty(String sessionId) {
        KtvModuleLoader.load(sessionId).subscribe(
                new rx.functions.Action1<KtvModule>() {

                    @Override
                    public void call(KtvModule ktv) {
                        dismissProgressDialog();
                        Bundle bundle = new Bundle();
                        // Opens the first tab of the property page with entry point "7".
                        bundle.putInt("tab_index", 0);
                        bundle.putString("extra_portal", "7");
                        ktv.getKtvTarget().startFragment(
                                "MyPropertyFragment", bundle);
                        isPropertyOpening = false;
                    }
                },
                new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        net.jaltador.small.a.f.a(KGCommonApplication.getContext());
                        net.jaltador.small.a.f.a();
                        isPropertyOpening = false;
                    }
                });
    }

    private void openContributionTops() {
        Bundle mBundle = new Bundle();
        // Passes the group id, role, image and name to the contribution page.
        mBundle.putInt("grouid", getGroupInfo().getGroupId());
        mBundle.putInt("role", getMemberInfo().role);
        mBundle.putString("groupnimg", getGroupInfo().getGroupImg());
        mBundle.putString("groupname", getGroupInfo().getGroupName());
        startFragment(ContributionTopsMainFragment.class, mBundle);
    }

    private void showConfirmDialog() {
        chatDialogHelper.showApplyAnchorDialog(getGroupInfo(), new OnDialogClickListener() {

            @Override
            public void onOptionClick(DialogOptionItem dialogOptionItem) {
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // The positive button opens the auth info page.
                openLiveAuthInfo();
            }
        });
    }

    private void openLiveAuthInfo() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("groupid", getGroupInfo().getGroupId());
        startFragment(KuqunLiveAuthInfoFragment.class, mBundle);
    }

    private void showSongRequest() {
        // Song requests need an online manager (status 1); otherwise a toast explains.
        if (getGroupInfo() != null
                && getGroupInfo().getManagerOnlineStatus() == 1) {
            KuqunNavigator.openContributeSong(this, getGroupInfo(), getMemberInfo());
        } else {
            showToast("群管不在线，暂不能点歌哦");
        }
    }

    public void blurBackground() {
        android.view.Display display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int h = display.getHeight();
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "height = " + h);
        }
        // Ratio of the display height to the screen height. Worked: 1,920 of 2,040 gives about
        // 0.94.
        float p = (float) h / DeviceUtils.getScreenSize(getContext())[1];
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "p = " + p);
        }
        avatarBitmap = SkinColorManager.getInstance().getBitmap(
                SkinImageType.BACKGROUND);
        // The skin background drawable is used when no bitmap is stored.
        if (avatarBitmap == null) {
            avatarBitmap = BitmapUtil.toBitmap(SkinColorManager.getInstance()
                    .getDrawable(SkinImageType.BACKGROUND));
        }
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "bmp = " + avatarBitmap);
        }
        // 按屏幕比例缩小后再做模糊
        avatarBitmap = BitmapUtil.scale(avatarBitmap, p, 0.25f,
                0.25f);
        // The bitmap is first scaled by p and 0.25 so the radius-20 blur runs on a small image. An
        // OutOfMemoryError leaves the scaled, unblurred bitmap.
        long start = System.currentTimeMillis();
        try {
            avatarBitmap = BitmapUtil.blur(avatarBitmap, 20, true);
        } catch (OutOfMemoryError ignored) {

        }
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "blur cost time = " + (System.currentTimeMillis() - start));
        }
        if (avatarBitmap != null && groupInfoView != null) {
            groupInfoView.setBackground(new BitmapDrawable(avatarBitmap));
        }
    }

    protected int getChatType() {
        // Type 2 matches the LocationInfoEvent filter.
        return 2;
    }

    @Override
    public void onSelectImageClick() {
        // Visitor image limit 1 blocks sending images.
        boolean mIsVisitor = isVisitor() && getGroupInfo().getVisitorImageLimit() == 1;
        if (mIsVisitor) {
            showToast("本群不允许游客发送图片哦");
            return;
        } else {
            super.onSelectImageClick();
        }
    }

    @Override
    public void onTakePhotoClick() {
        boolean mIsVisitor = isVisitor() && getGroupInfo().getVisitorImageLimit() == 1;
        if (mIsVisitor) {
            showToast("本群不允许游客发送图片哦");
            return;
        } else {
            super.onTakePhotoClick();
        }
    }

    /** The chat guide's bubble sends its text as a quick-chat line does. */
    public void sendGuideText(String text) {
        onSendText(text, null);
    }

    @Override
    public void onSendText(String sendText, ArrayList<AtUserEntity> atUserData) {
        if (MusicStoreUtil.checkNetwork(getContext())) {
            // Text that is empty after removing "/\n" and trimming is refused and the input
            // cleared.
            if (TextUtils.isEmpty(sendText) || TextUtils.isEmpty(sendText.replace("/\n", "").trim())) {
                ToastUtil.show(getContext(), "不能发送空白消息。");
                presenter.clearInput();
                return;
            }
            KuQunUtils.reportEvent("40103", "1");
            if (!KtvCollectionUtil.isEmpty(atUserData)) {
                Iterator<AtUserEntity> itr = atUserData.iterator();
                AtUserEntity atUserItem;
                while (itr.hasNext()) {
                    atUserItem = itr.next();
                    // Mentions whose names were deleted from the text are dropped.
                    if (atUserItem != null && !TextUtils.isEmpty(atUserItem.getAtName()) && !sendText.contains(atUserItem.getAtName())) {
                        itr.remove();
                    }
                }
            }
            // A trailing space after a mention is removed.
            if (!KtvCollectionUtil.isEmpty(atUserData) && sendText.contains("@")
                    && sendText.endsWith(" ")) {
                sendText = sendText.substring(0, sendText.length() - 1);
            }
            // 去掉空行和结尾的换行
            if (!TextUtils.isEmpty(sendText)) {
                // Removes blank lines, then one trailing newline. Worked: "hi\n\nthere\n" becomes
                // "hi\nthere".
                sendText = sendText.replaceAll("(?m)^\\s*$(\n|\r\n)", "");
                if (sendText.endsWith("\n")) {
                    if (sendText.endsWith("\r\n")) {
                        sendText = sendText.substring(0, sendText.lastIndexOf("\r\n"));
                    } else {
                        sendText = sendText.substring(0, sendText.lastIndexOf("\n"));
                    }
                }
            }
            // A visitor's text over the limit is not sent.
            if (isMessageTooLong(sendText)) {
                return;
            }
            // 超过 300 个字符时不发送文本，只插入本地消息
            if (!TextUtils.isEmpty(sendText) && sendText.length() > 300) {
                // The 300-character notice is added after the newest message and is not sent.
                long latestMsgId = 0;
                if (chatAdapter != null && CollectionUtils.isListNotEmpty(chatAdapter.getDatas())) {
                    latestMsgId = this.chatAdapter.getDatas().get(chatAdapter.getDatas().size() - 1).msgid;
                }
                addLocalMessage(KuqunMessageSender.buildUiMessages(getGroupId(), latestMsgId, new int[]{Integer.MAX_VALUE}));
            } else {
                sendTextMessage(sendText, atUserData);
                presenter.clearInput();
            }
        }
    }

    /**
     * Sends the text on the work handler (what 6) with the ids of the members it mentions.
     */
    private void sendTextMessage(String text, ArrayList<AtUserEntity> atUsers) {
        // Only non-null mentions are sent as targets.
        ArrayList<MessageItem> targets = new ArrayList<>();
        if (atUsers != null) {
            for (AtUserEntity atUser : atUsers) {
                if (atUser != null) {
                    targets.add(new MessageItem(atUser.getUserId()));
                }
            }
        }
        getWorkHandler().obtainMessage(6, new MessageGroup(text, targets)).sendToTarget();
    }

    private boolean isMessageTooLong(String sendText) {
        // Only visitors with a text limit above 0 are checked.
        boolean mIsVisitor = isVisitor() && getGroupInfo().getVisitorTextLimit() > 0;
        if (mIsVisitor && !TextUtils.isEmpty(sendText)) {
            int limit = 200;
            // Limit 1 allows 40 units, any other value 200.
            if (getGroupInfo().getVisitorTextLimit() == 1) {
                limit = 40;
            }
            int count = 0;
            int length = sendText.codePointCount(0, sendText.length());
            int codePoint;
            for (int i = 0; i < length; i++) {
                codePoint = sendText.codePointAt(sendText.offsetByCodePoints(0, i));
                // ASCII 字符计 1，其余字符计 2
                if (codePoint < 128) {
                    // Worked with limit 1: 20 non-ASCII characters count 40 and pass; the 21st
                    // brings 42 and the toast names 20.
                    count++;
                } else {
                    count = count + 2;
                }
                if (KGLog.DEBUG) {
                    KGLog.d("xinshen_limit", "count = " + count);
                }
                if (count > limit) {
                    showToast(new StringBuilder().append("本群游客发言不能超过")
                            .append(limit / 2).append("个字哦"));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onShareClick() {
        // Reports the share click after opening the share.
        KuQunChatRightMenu.shareGroup(this, getGroupInfo(), getMemberInfo());
        // 点击分享的时候 上报
        KuQunUtils.reportShareClick();
    }

    @Override
    public void onSongRequestClick() {
        // Same 500 ms debounce and DJ split as the button in onClick.
        if (System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
            if (getMemberInfo() != null && KuqunRoleUtils.isDjRole(getMemberInfo().role)) {
                KuqunNavigator.openDjSelectSongForMember(this, getGroupInfo(),
                        getMemberInfo());
                BackgroundServiceUtil.trace(
                        new EasyTraceTask(
                                getContext(),
                                EasyTraceKeys.KUQUN_DJ_ADD_SONG,
                                "圆形DJ加歌按钮"
                        )
                );
            } else {
                BackgroundServiceUtil.trace(
                        new EasyTraceTask(
                                getContext(),
                                EasyTraceKeys.KUQUN_REQUEST_SONG,
                                "非DJ点击点歌按钮"
                        )
                );
                showSongRequest();
            }
        }
    }

    @Override
    public void onMoreAction() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;

        // OK results send an image. The path is only read for request codes 11 and 12; others send
        // null, which work case 7 ignores.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                case 12: {
                    if (KGLog.DEBUG) {
                        KGLog.d("liucg", "onActivityResult PATH：" + data.getStringExtra("path"));
                    }
                    path = data.getStringExtra("path");

                    break;
                }
                default:
                    break;
            }
            KuQunUtils.reportEvent("40103", "3");
            uiHandler.obtainMessage(7, path)
                    .sendToTarget();
        } else if (resultCode == 22) {
            List multiImages = (List) data
                    .getSerializableExtra("key_send_multi_images");
            uiHandler.obtainMessage(16, multiImages).sendToTarget();
        }
    }

    @Override
    public void setLiveMode(boolean isLiveMode) {
        this.isLiveMode = isLiveMode;
        // Live mode pauses the live controller; leaving it resumes with the group's live room
        // info.
        if (isLiveMode) {
            getLiveController().pause();
        } else if (getGroupInfo() != null) {
            getLiveController().resume(getGroupInfo().getLiveRoomInfo(), true);
        }
    }

    @Override
    public void refreshFollowButton() {
        setupFollowButton();
    }

    private ImageView hintView;

    private int historyPageSize;

    private Long lastActiveTime = 0L;

    private FansRankProtocol contributionProtocol;

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        logLifecycle("======onFragmnetFirstStart======");

        // The first message after the first start makes UiHandler flush the messages held by
        // dispatchMessage.
        mUiHandler.sendEmptyMessage(0);

        if (chatController != null) {
            chatController.showDjImages();
        }

        if (isFromCreate) {
            presenter.enableKtvMode();
        }

        if (presenter != null) {
            presenter.loadKtvModule();
        }
    }

    private void showPlayStatusChangeTip(int currentPlayStatus, KuQunMember actionMember) {
        if (KGLog.DEBUG) {
            KGLog.print("torahlog KuQunChatFragment",
                    "showPlayStatusChangeTip --- currentPlayStatus:" + currentPlayStatus);
        }
        if (KGLog.DEBUG) {
            KGLog.print("torahlog KuQunChatFragment", "showPlayStatusChangeTip --- actionMember:" + actionMember);
        }
        // Status 1: the user, a manager or another member changed the play state, named by card
        // name or nickname. Otherwise hosts and others get different texts.
        if (actionMember != null) {
            if (currentPlayStatus == 1) {
                if (getMemberInfo() != null) {
                    if (getMemberInfo().userId == actionMember.getMemberId()) {
                        showToast(getResources().getString(2131821868));
                    } else if (KuqunRoleUtils.isManagerRole(actionMember.getRole())) {
                        showToast(getResources().getString(2131821866));
                    } else {
                        showToast(String.format(getResources().getString(2131821867),
                                !TextUtils.isEmpty(actionMember.getCardName()) ? actionMember.getCardName()
                                        : actionMember.getNickName()));
                    }
                } else {
                    showToast(getResources().getString(2131821866));
                }
            } else if (getMemberInfo() != null && KuqunRoleUtils.isHostRole(getMemberInfo().role)) {
                showToast(getResources().getString(2131821865));
            } else {
                showToast(getResources().getString(2131821864));
            }
        }
    }

    private void setupFollowButton() {
        if (getView() != null) {
            // Waits 300 ms so the presenter's follow button exists.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = presenter.getFollowButton();

                    if (view != null) {
                        // Without broadcast the button opens the tip through onClick; with it the
                        // message controller binds the button as type 2.
                        if (!KuqunFunctionStatePreference.isBroadcast()) {
                            view.setId(com.zaltatro.android.kuqun.R.id.a);
                            view.setOnClickListener(KuQunChatFragment.this);
                        } else {
                            view.setOnClickListener(null);
                            msgController.bindView(view, 2);
                        }
                    }
                }
            }, 300L);
        }
    }

    private void dispatchMessage(Message message) {
        if (message == null) {
            return;
        }
        // Before the first start the message waits in UiHandler's pending list. Once it has run,
        // messages are sent directly, and the first one handled flushes the pending list ahead of
        // the queue in its original order.
        if (isFragmentFirstStartInvoked()) {
            mUiHandler.sendMessage(message);
        } else {
            mUiHandler.enqueueMessage(message);
        }
    }

    @Override
    public void loadFansRank() {
        // Results arrive on the main thread and stop at the page's UNBIND event.
        enableRxLifeDelegate();
        if (contributionProtocol == null) {
            contributionProtocol = new FansRankProtocol();
        }
        Observable.create(new Observable.OnSubscribe<FansRankResponse>() {
            @Override
            public void call(Subscriber<? super FansRankResponse> subscriber) {
                subscriber.onNext(contributionProtocol.fetchFansRank(getGroupId(), -1, 1, 1, 3));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentLifeEvent.UNBIND))
                .subscribe(new Action1<FansRankResponse>() {
                    @Override
                    public void call(FansRankResponse response) {
                        // Only non-empty successful results update the entrance's top members.
                        if (response.isSuccess()) {
                            if (!response.isEmpty()) {
                                contributionEntrance.setTopMembers(
                                        response.getData().getMembers());
                            }
                        } else if (KGLog.DEBUG) {
                            KGLog.log(response.getError());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public void onEvent(KtvStateEvent event) {
        if (event == null) {
            return;
        }
        // State 1 is traced as KTV success and 2 as failure; other states are ignored.
        switch (event.getState()) {
            case 1:
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KTV_SUCCESS));
                break;
            case 2:
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KTV_FAIL));
                break;
        }
    }

    /** A headline to show (0: none; 2 fades in, else slides in): from the headline message or the tip bar. */
    public void onEventMainThread(com.zaltatro.android.kuqun.kuqunchat.data.ToggleCount event) {
        if (headlineDelegate != null) {
            headlineDelegate.show(event.getCount());
        }
    }

    public void onEventMainThread(Sentinel event) {
        if (event == null) {
            return;
        }
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(GiftHolder holder) {
        if (holder == null) {
            return;
        }

        GiftMessage g = holder.getGift();

        // Own gifts are not played here (isCached false); loadGiftImage skips them.
        loadGiftImage(g, false);

        if (g.getTopRank() != null && g.getTopRank().size() > 0 && contributionEntrance != null) {
            contributionEntrance.setTopMembers(g.getTopRank());
        }

        // The contribution text shows half of the gift's group count.
        scheduleRefresh(g.getGrpCount());
    }

    public void onEventMainThread(KtvGiftEvent _event) {
        if (_event == null) {
            return;
        }

        // Only this group's gifts while resumed; the user's own gift plays at once with isCached
        // true.
        if (_event.getGroupId() != getGroupId() || !hasMsgHandler) {
            return;
        }
        GiftMessage g = new GiftMessage();
        g.setUserId(UserEnvironment.getUserId());
        g.setImgUrl(UserEnvironment.getUserAvatar());
        g.setNickname(getSelfDisplayName());
        g.setGiftId(_event.getGiftId());
        g.setGiftImg(ImageUrlHelper.getFullUrl(_event.getGiftImg()));
        g.setNums(_event.getNums());
        loadGiftImage(g, true);
    }

    public void onEventMainThread(MemberState state) {
        if (state.getMember() != null) {
            KuQunMember member = state.getMember();
            // The user cannot mention themselves.
            if (member == null || member.getMemberId() == UserEnvironment.getUserId()) {
                return;
            }

            if (!presenter.canMention()) {
                return;
            }

            // A muted mention stops auto-scroll until the next touch up.
            if (state.isMuted()) {
                isAutoScrolling = false;
            }

            // The card name is preferred; the trailing space separates the mention.
            if (TextUtils.isEmpty(member.getCardName())) {
                presenter.appendMention(member.getNickName() + " ", member.getMemberId(),
                        state.isPinned());
            } else {
                presenter.appendMention(member.getCardName() + " ", member.getMemberId(),
                        state.isPinned());
            }
        } else {
            // With no member the input is only activated.
            presenter.setInputActive(true);
        }
        presenter.focusInput();
    }

    public void onEventMainThread(IntRange range) {
        // start carries the group id and end the song count.
        if (range == null || range.start != getGroupId()) {
            return;
        }

        getSidePanel().setSongCount(range.end);
    }

    public void onEventMainThread(AuthLiveEvent event) {
        // Only a pending certification for this group shows the dialog.
        if (event == null || event.getGroupId() != getGroupId() || event.isCertified() || !event.isCertifyPending()) {
            return;
        }

        registerReceivers();
    }

    private void registerReceivers() {
        chatDialogHelper.showCertifyPendingDialog(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onOptionClick(DialogOptionItem item) {
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    public void onEventMainThread(AdminStateEvent event) {
        refreshInputBar();
    }

    /**
     * The PK board shows a player its playing board (true) or hides it, or the game finishes (false): while it
     * plays, the board takes the room of the quick-chat strip and the input bar, and the entries at the right stand
     * under the title bar as beside the anchor PK's play area (onPkAreaChanged): beside the playing board, which leaves them their width.
     */
    public void onEventMainThread(com.zaltatro.android.kuqun.kuqunchat.pk.c.PKModeEvent event) {
        if (getView() != null) {
            // The bottom bar hides while the board plays.
            getView().findViewById(R.id.kuqun_room_bottom).setVisibility(event.isPlaying() ? View.GONE : View.VISIBLE);
            onPkAreaChanged(event.isPlaying());
        }
    }

    /**
     * The group's live ended (the group status manager posts it when the live status falls to 0): the live's end
     * page pops up over the room.
     */
    public void onEventMainThread(com.zaltatro.android.kuqun.kuqunchat.data.LiveEndedEvent event) {
        // The end page is shown only while the page is alive and its view exists.
        if (isAlive() && getView() != null) {
            new com.zaltatro.android.kuqun.kuqunchat.popup.LiveEndPopup(this,
                    KuqunGroupStatusManager.getInstance().getRoomMode(), 1).showAt(getView());
        }
    }

    private void fillMessagesIfShort() {
        int itemCount = chatAdapter.getCount();
        if (itemCount > 0) {
            // Counts shown item types, stopping at 10.
            int showingMsgCount = 0;// 计算有效消息条目数
            for (int i = 0; i < itemCount; i++) {
                if (chatAdapter.getItemViewType(i) != -1) {
                    showingMsgCount++;
                }

                if (showingMsgCount >= 10) {
                    break;
                }
            }

            // Worked: 15 items with only 6 shown types load older messages through work case 5.
            if (showingMsgCount < 10) {// 有效消息不足一屏，则需要拉去补满
                if (msgListView.canLoadMore()
                ) {
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = lastMsgId;
                    uiHandler.sendMessage(msg);

                    msgListView.showLoadingMore();
                }
            }
        }
    }

    private void loadMessagesSince(long msgId, int pageSize) {
        // The message center returns the newest first, so the last element is the oldest.
        MsgListEntity entity = MsgCenterManager.queryMsgList(MsgIdUtil.getGroupTag(getGroupId()), msgId, pageSize,
                true);

        boolean isEmpty = false;
        boolean fail = false;
        boolean hasMore = false;
        if (entity != null && entity.isSuccess()) {
            hasMore = entity.hasMore();
            if (CollectionUtils.isNotEmpty(entity.list)) {
                restoreTime(((MsgEntity) entity.list.get(entity.list.size() - 1)).msgid);

                if (KGLog.DEBUG) {
                    KGLog.d("BLUE", "knuqunchat: got msgs sice " + msgId + ", count: " + entity.list.size());
                }

                List messages = entity.list;
                KuqunMsgChatAdapter.removeFilteredMessages(messages);
                // Reversed to oldest first before conversion.
                Collections.reverse(messages);

                if (CollectionUtils.isNotEmpty(messages)) {
                    List<KuqunMsgEntityForUI> msgEntities = KuqunMsgEntityForUI.fromEntities(messages);
                    KuQunGroupMembersManager.fillMemberInfo(msgEntities, true);
                    Message msg = mUiHandler.obtainMessage();
                    msg.what = 6;
                    // arg1 1 marks the first page, which scrolls to the bottom; later pages keep
                    // the user's place.
                    msg.arg1 = msgId == -1L ? 1 : 0;
                    msg.obj = msgEntities;

                    dispatchMessage(msg);
                }
            }
        } else {
            if (entity != null) {
                isEmpty = entity.status == MsgListEntity.CODE_EMPTY;
            }
            fail = true;
        }

        // Failures and pages with more behind them close the loading header. The toast shows only
        // for a failure that is not an empty result.
        if (fail || hasMore) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = 7;
            msg.arg1 = !fail || isEmpty ? 0 : 1;

            dispatchMessage(msg);
        }
    }

    private void sortMembers(KuqunRoleUtils curMember, ArrayList<KuQunMember> members) {
        if (KGLog.DEBUG) KGLog.print("liucg", "sortMember");
        long startTime = System.currentTimeMillis();

        // Nothing is sorted without the member's own info.
        if (curMember == null) {
            return;
        }

        if (CollectionUtils.isNotEmpty(members)) {
            KuqunChatUtils.sortAndFilterMembers(members);
            long cost = System.currentTimeMillis() - startTime;
            if (KGLog.DEBUG) KGLog.print("liucg", "cost =" + cost);

        } else {
            // With no members, the user's local record gets the member's role, level and title.
            if (members == null) {
                members = new ArrayList<>(1);
            }

            KuQunMember info = KuqunMemberHelper.loadMember(UserEnvironment.getUserId());
            if (info != null) {
                info.setRole(curMember.role);
                info.setMemberLevel(curMember.memberLevel);
                info.setMemberTitle(curMember.getMemberTitle());
                members.add(info);
            }
        }
    }

    private void logTimeCost(String tag, long startTime) {
        if (KGLog.DEBUG) {
            KGLog.d("BLUE",
                    "KuQunChatFragment " + tag + " time cost " + (System.currentTimeMillis() - startTime));
        }
    }

    private boolean isSpeakAllowed() {
        // Muted members cannot speak. Without member info only guests (status 1) are blocked.
        KuqunRoleUtils curMember = getMemberInfo();
        boolean allowed;
        if (curMember != null) {
            allowed = !curMember.isMuted();
        } else {
            allowed = groupStatus != 1;
        }
        return allowed;
    }

    @Override
    public void onSelectMembers(boolean teamFollow) {
        super.onSelectMembers(teamFollow);
        // The members page opens in select mode; isForAt decides the select-enable flag.
        openGroupMembers(teamFollow);
    }

    private void openGroupMembers(boolean isForAt) {
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        if (groupInfo != null) {
            Bundle data = new Bundle();
            data.putInt("groupid", groupInfo.getGroupId());
            data.putInt("memberid", UserEnvironment.getUserId());
            data.putBoolean("select_mode", true);
            data.putBoolean("select_mode_enable", isForAt);
            startFragment(KuqunMembersActiveFragment.class, data);
        }
    }

    public void showTipDialog(CharSequence message, boolean showError) {
        // One dialog is reused; a showing one is dismissed first.
        if (popDialog == null) {
            popDialog = new PopMessageDialog(getContext());
        }
        if (popDialog.isShowing()) {
            popDialog.dismiss();
        }
        popDialog.setMessage(message);
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setTitleVisible(true);
        popDialog.setTitle(showError ? "温馨提示" : "提醒");
        popDialog.setButtonMode(1);
        popDialog.setPositiveHint("我知道了");
        popDialog.setDismissOnClickView(true);
        popDialog.show();
    }

    /**
     * 上报活跃度
     *
     * @param refresh 上报成功后是否刷新侧边栏界面
     */
    private void reportActiveDegree(final boolean refresh, final int groupId) {
        // Only group type 1 reports activity.
        if (getGroupInfo() == null || getMemberInfo() == null || getGroupInfo().getGroupType() != 1) {
            return;
        }
        final long statisticsEndTime = System.currentTimeMillis();
        boolean todayMemberActiveLimit = getMemberInfo().memberActiveLimit > 0;
        // The member limit counts when the top limit reaches the member's activity; the group
        // limits count when they are above 0.
        boolean memberActiveTopLimit = getMemberInfo().memberActiveTop >= getMemberInfo().memberActive;
        boolean todayGroupActiveLimit = getGroupInfo().getGroupActiveLimit() > 0;
        boolean groupAcitveTopLimit = getGroupInfo().getGroupActiveTop() > 0;
        boolean listenOnSongTimeLimit = false;
        // Worked: lastLiveTime 90 s ago gives 90 > 60, so the listen counts.
        if (lastLiveTime != 0 && (statisticsEndTime - lastLiveTime) / 1000 > 60) {// 听歌时长大于1分钟
            listenOnSongTimeLimit = true;
        }
        if (KGLog.isLogEnabled()) {
            KGLog.printVerbose("statisticsActiveDegree KuQunChatFragment", "时间:\n" + "statisicsStartTime:"
                    + lastLiveTime + "\nstatisticsEndTime :" + statisticsEndTime);
            KGLog.print("statisticsActiveDegree KuQunChatFragment",
                    "进入参数:\n" + "todayMemberActiveLimit=" + todayMemberActiveLimit + "\tmemberActiveTopLimit="
                            + memberActiveTopLimit + "\n" + "todayGroupActiveLimit=" + todayGroupActiveLimit
                            + "\tgroupAcitveTopLimit=" + groupAcitveTopLimit + "\n" + "listenOnSongTimeLimit="
                            + listenOnSongTimeLimit + "\t听歌时常（秒）=" + (statisticsEndTime - lastLiveTime) / 1000);
        }
        if ((todayMemberActiveLimit && memberActiveTopLimit) || (todayGroupActiveLimit && groupAcitveTopLimit)) {
            if (KGLog.isLogEnabled()) {
                KGLog.printVerbose("statisticsActiveDegree KuQunChatFragment",
                        "是否要初始化:\n" + "listenOnSongTimeLimit:" + listenOnSongTimeLimit
                                + "\nPlaybackServiceUtil.getKuqunMemberNewLiveStatus():"
                                + PlaybackServiceUtil.getKuqunMemberNewLiveStatus());
            }
            // A counted listen or a new live starts the next span now.
            if (listenOnSongTimeLimit || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
                lastLiveTime = System.currentTimeMillis();// 记录初始化时间
            }

            if (listenOnSongTimeLimit) {
                if (KGLog.DEBUG) {
                    KGLog.print("statisticsActiveDegree KuQunChatFragment", "开始上报活跃度");
                }
                final KunQunChatGroupInfo groupInfo = getGroupInfo();
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 上报活跃度
                        if (groupId > 0) {
                            // The protocol returns group activity (first), member activity
                            // (second), member limit (third) and group limit (fourth).
                            KuQunActiveInfoProtocol protocol = new KuQunActiveInfoProtocol();
                            CountTuple info = protocol.getActiveInfo(UserEnvironment.getUserId(), groupId);
                            if (info != null) {
                                if (getMemberInfo() == null) {
                                    return;
                                }
                                if (groupInfo == null) {
                                    return;
                                }
                                getMemberInfo().memberActive = info.second;
                                getMemberInfo().memberActiveLimit = info.third;
                                groupInfo.setGroupActive(info.first);
                                groupInfo.setGroupActiveLimit(info.fourth);
                                if (KGLog.DEBUG) {
                                    KGLog.print("statisticsActiveDegree KuQunChatFragment",
                                            "上报结果：" + "memActive=" + getMemberInfo().memberActive
                                                    + "tmember_active_limit=" + getMemberInfo().memberActiveLimit
                                                    + "\ngroup_active=" + info.first
                                                    + "tgroup_active_limit=" + info.fourth);
                                }
                                // refresh true redraws the side panel on the UI thread.
                                if (refresh) {
                                    runOnUITread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshGroupInfo();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void refreshGroupInfo() {
        updateGroupInfo(getGroupInfo());
    }

    private void updateGroupInfo(KunQunChatGroupInfo groupInfo) {
        KuqunRoleUtils member = getMemberInfo();

        KuQunChatRightMenu panel = getSidePanel();
        // The side panel shows the member and the given group info.
        panel.updateView(member, groupInfo);
    }

    private void updateCountText(OnlineTipEntity event) {
        // Group type 3 shows no online tip; the title must not be empty.
        if (event != null && !TextUtils.isEmpty(event.getTitle()) && getGroupInfo() != null
                && getGroupInfo().getGroupType() != 3) {
            final String text = event.getTitle();
            final String sub = event.getSubTitle();

            countText2.setText(text);

            // Posted so the tip view receives the tip after the text view has its new text.
            countText2.post(new Runnable() {
                @Override
                public void run() {
                    if (onlineTipView != null) {
                        onlineTipView.addTip(text, sub, countText2.getPaint(), canShowTip());
                    }
                }
            });
        }
    }

    /** The live's end page follows the user it shows through the room's follow. */
    @Override
    public Object followUser(long userId) {
        // Returns null; the follow runs in the member follow presenter.
        memberFollow.follow(userId);
        return null;
    }

    /** The room's gift panel reports its sends to the room's gift delegate, which plays them. */
    @Override
    public Object getGiftListener() {
        return giftDelegate == null ? null : giftDelegate.getSendCallback();
    }

    /**
     * A message for the room from outside it (a pendant, a headline), as the pendant's own member
     * events: type 1 opens the group list, type 2 enters the group it names.
     */
    public void onChatMessage(com.zaltatro.android.kuqun.kuqunchat.data.KuqunChatMessage message) {
        // Other types do nothing.
        if (message.type == 1) {
            startFragmentFromRecent(com.zaltatro.android.kuqun.main.CoolGroupMainFragment.class, null);
        } else if (message.type == 2) {
            com.zaltatro.android.kuqun.KuqunPageNavigator.enterGroupSimple(this, message.groupId, 0, message.source);
        }
    }

    private void showOnlineTip(KuQunOnlineMsgTip tip) {
        updateCountText(tip);
    }

    /**
     * Type 1 tips that the host (owner or manager) changed how the group plays; type 0 tips the
     * change without a name.
     */
    private void showPlayStatusTip(int type, KuQunMember host) {
        // A null host or name falls back to the generic tip.
        String name = host == null ? null : host.getNickName();
        KuqunTipInfo tip;
        if (type == 1 && !TextUtils.isEmpty(name)) {
            String role = KuqunRoleUtils.isOwnerRole(host.getRole()) ? "群主" : "管理员";
            tip = new KuqunTipInfo(name, role + name + "切换了播放模式");
        } else {
            tip = new KuqunTipInfo("", "播放模式已切换");
        }
        dispatchMessage(getSecondaryHandler().obtainMessage(23, tip));
    }

    /** While locked the list keeps its place when messages come; a touch unlocks it. */
    private void setScrollLocked(boolean locked) {
        if (msgListView != null) {
            // Disabled transcript mode stops the list following new rows; normal mode follows them
            // again.
            msgListView.setTranscriptMode(locked ? AbsListView.TRANSCRIPT_MODE_DISABLED
                    : AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
    }

    /** The member's room info and the group's members, as loaded on entering. */
    private void setMemberData(KuqunRoleUtils info, ArrayList<KuQunMember> members) {
        // Null members only update the member info.
        if (members != null) {
            KuQunGroupMembersManager.getInstance().setMembers(members, getGroupId());
            onSeatMembers(members);
        }
        setMemberInfo(info);
    }

    /** The room's members reach the seats: the members manager holds them, the seats show those seated. */
    private void onSeatMembers(ArrayList<KuQunMember> members) {
        // The members manager holds the seated members and loads the user's settings for this
        // group.
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().addMembers(members, getGroupId());
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().loadMySetting(getGroupId());
        if (linkLivePresenter != null) {
            linkLivePresenter.stopPending();
        }
    }

    /** Shows the member's room info in the top menu. */
    private void applyChatInfo(final KuqunRoleUtils info) {
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                // Ignored when the page is gone.
                if (isAlive() && getChatController() != null) {
                    getChatController().setChatInfo(info);
                }
            }
        });
    }

    /** Local-only messages (tips) go to the end of the list. */
    private void addLocalMessage(List<KuqunMsgEntityForUI> messages) {
        if (messages != null && !messages.isEmpty()) {
            // Inserted at the current size, i.e. the end.
            int count = chatAdapter == null || chatAdapter.getDatas() == null ? 0 : chatAdapter.getDatas().size();
            postMessages(2, messages, count, true);
        }
    }

    /** The real-time push is back: fetch what came while it was away. */
    private void handlePushConnected() {
        if (isAlive()) {
            // Loads only when the list is empty.
            beginGetHistoryMsg(false);
        }
    }

    /** The signed-in user's avatar or id changed: the list shows them on the user's messages. */
    private void updateUserInfo(Object avatar, String userId) {
        // Redraws the list; the avatar and id are not stored here.
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void stopOnlineTip() {
        if (onlineTipView != null) {
            // UI case 24 calls this 4 s after a tip shows; the tip view's end listener then hides
            // it.
            onlineTipView.startAnimation();
        }
    }

    private void setOnlineTipVisible(boolean visible) {
        if (onlineTipView != null) {
            onlineTipView.updateVisibility(visible);
        }
    }

    private boolean isLiveGroup() {
        // Group type 1 counts as a live group.
        return getGroupInfo() != null && getGroupInfo().getGroupType() == 1;
    }

    private boolean isCurrentFragment() {
        return getCurrentFragment() == this;
    }

    private boolean canShowTip() {
        // Tips show unless the side panel shows or the page is covered.
        return (groupInfoView == null || !groupInfoView.isShowing()) && !covered;
    }

    private boolean isTipShowable() {
        return canShowTip() && hasMsgHandler;
    }

    private KGTransImageButton transImageButton;

    private FrameLayout containerLayout;

    private String enterSource;

    private String draftText;

    /**
     * Sends the enter-page trace once, after the room id, member count and follow state are all
     * set, in any order. parseArguments resets it for each entry.
     */
    private static final class TraceReporter {
        private Integer roomId;
        private Integer memberNum;
        private Boolean followed;
        private boolean traced;

        public void reset() {
            roomId = null;
            memberNum = null;
            followed = null;
            traced = false;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
            reportIfReady();
        }

        public void setMemberNum(int memberNum) {
            this.memberNum = memberNum;
            reportIfReady();
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
            reportIfReady();
        }

        private void reportIfReady() {
            // Returns until all three are known or after the trace was sent.
            if (traced || roomId == null || memberNum == null || followed == null) {
                // not ready
                return;
            }
            EasyTraceTask task = new EasyTraceTask(EasyTraceKeys.kuqunEnterChatPage);
            task.setSource("/酷群/进入群聊页/酷群" + roomId);
            task.setIvar1(String.valueOf(memberNum));
            task.setIvarr2(followed ? "1" : "0");
            BackgroundServiceUtil.trace(task);
            traced = true;
        }
    }

    private void setJoinState(boolean joined) {
        // Joined hides the top tip and shows the bottom one.
        if (mTopTipView != null)
            mTopTipView.setVisibility(joined ? View.GONE : View.VISIBLE);

        if (mBottomTipView != null)
            mBottomTipView.setVisibility(joined ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the work looper: message loads, sends, player state and the local member read.
     */
    private static class WorkHandler extends Handler {

        private final WeakReference<KuQunChatFragment> fragmentRef;

        public WorkHandler(KuQunChatFragment instance, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<KuQunChatFragment>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(KGLog.DEBUG)
            KGLog.info("wuThread", "workHandler msg.what:" + msg.what);
            if (fragmentRef.get() == null) {
                return;
            }
            KuQunChatFragment fragment = fragmentRef.get();
            // Messages for an exited page are dropped.
            if (fragment.exited) {
                return;
            }

            if(KGLog.DEBUG)
                KGLog.d("BLUE", "kuqunchat: workhandler : " + msg.what + " start");


            if (msg.what == 3) {

            } else if (msg.what == 5) {
                // 获取新消息
                Object state = msg.obj;
                // Only Long ids start a load; other queued loads with the same object are removed
                // first.
                if (state != null && state instanceof Long) {
                    removeMessages(msg.what, state);
                    long lastMsgId = (Long) state;
                    fragment.loadMessagesSince(lastMsgId, 20);
                }
            } else if (msg.what == 6) {
                // 发送文本消息
                MessageGroup message = (MessageGroup) msg.obj;

                // The title is the text and the distinct ids are the mentioned users.
                if (!TextUtils.isEmpty(message.getTitle())) {
                    KuqunMessageSender.sendTextToUsers(message.getTitle(), message.getDistinctIds(),
                            fragment.getGroupId(), fragment.isVisitor());
                }

            } else if (msg.what == 7) {
                // 发送图片消息
                String imagePath = (String) msg.obj;
                if (!TextUtils.isEmpty(imagePath)) {
                    KuqunMessageSender.sendImage(imagePath, fragment.getGroupId(), fragment.isVisitor());
                }
            } else if (msg.what == 16) {// 发送多张图片消息
                List imagePathInfos = (List) msg.obj;
                if (imagePathInfos != null && imagePathInfos.size() >= 1) {
                    KuqunMessageSender.sendImages(imagePathInfos, fragment.getGroupId(), fragment.isVisitor());
                }

            } else if (msg.what == 8) {
                // 发送位置消息
                KuqunLocationInfo locationInfo = (KuqunLocationInfo) msg.obj;

                if (locationInfo != null) {
                    // Locations without an address are not sent.
                    if (locationInfo.getAddress() != null) {
                        KuqunMessageSender.sendLocation(fragment.getGroupId(), locationInfo.getAddress(),
                                locationInfo.getLatitude(),
                                locationInfo.getLongitude(),
                                locationInfo.getTitle(), fragment.isVisitor());
                    }
                }

            } else if (msg.what == 9) {
                // 获取未读消息

                MsgListEntity result = MsgCenterManager.loadMessages(MsgIdUtil.buildTag(
                        fragment.getGroupId()), -1L, fragment.unreadCount);
                if (null != result && result.isSuccess()) {
                    // No more data or an empty result closes the loading through UI case 7.
                    if (result.errorCode == MsgListEntity.ERR_SERVER_NO_MORE || result.entities.size() == 0) {//没有更多数据
                        Log.e("liucg", "ERR_SERVER_NO_MORE");
                        Message uiMessage = fragment.mUiHandler.obtainMessage();
                        uiMessage.what = 7;
                        fragment.dispatchMessage(uiMessage);
                        return;
                    }
                    // The last entry is the oldest; its id may lower lastMsgId.
                    fragment.restoreTime(((MsgEntity) result.entities.get(result.entities.size() - 1)).msgid);
                    List<MsgEntity> msgEntities = result.entities;
                    Collections.reverse(msgEntities);
                    Log.e("liucg", "msgEntities = " + msgEntities.size());
                    if (CollectionUtils.isNotEmpty(msgEntities)) {
                        List<KuqunMsgEntityForUI> chatMsgEntityList = KuqunMsgEntityForUI
                                .fromEntities(msgEntities);
                        KuQunGroupMembersManager.fillMemberInfo(chatMsgEntityList, true);
                        Message uiMessage = fragment.mUiHandler.obtainMessage();
                        // UI case 14 replaces the list with the unread messages.
                        uiMessage.what = 14;
                        uiMessage.obj = chatMsgEntityList;
                        fragment.dispatchMessage(uiMessage);
                    }
                } else {
                    Log.e("liucg", "获取未读消息失败");
                    Message uiMessage = fragment.mUiHandler.obtainMessage();
                    uiMessage.what = 7;
                    fragment.dispatchMessage(uiMessage);
                    return;
                }

            } else if (msg.what == 10) {
                MsgEntity[] msgEntities = (MsgEntity[]) msg.obj;
                // Case 10 passes addLast false and case 11 true.
                fragment.onNewMessages(msgEntities, false);
            } else if (msg.what == 11) {
                MsgEntity[] msgEntities = (MsgEntity[]) msg.obj;
                fragment.onNewMessages(msgEntities, true);
            } else if (msg.what == 12) {
                // 播放器状态变化
                Message uiMessage = fragment.mUiHandler.obtainMessage();
                // UI case 3 gets the player's state codes; the song object is only attached while
                // the group plays, otherwise the play button turns off.
                uiMessage.what = 3;
                uiMessage.arg1 = msg.arg1;
                uiMessage.arg2 = msg.arg2;
                if (PlaybackServiceUtil.isKuqunPlaying()) {
                    uiMessage.obj = PlaybackServiceUtil.getKuqunPlayingInfo();
                }
                fragment.dispatchMessage(uiMessage);

            } else if (msg.what == 13) {
                long t1 = System.currentTimeMillis();
                KuQunMember currentKuqunMember = KuQunMemberDao.getMember(UserEnvironment.getUserId(), fragment.getGroupId());
                fragment.logTiming("getMyMemberInfo", t1);
                // With no local member or not joined, the server load runs instead and the entry
                // APM ends as failed.
                if (currentKuqunMember == null
                        || currentKuqunMember.getJoinStatus() == 0) {
                    fragment.loadGroupData();
                    ApmManager.getInstance().end(ApmDataEnum.KUQUN_CHAT_ENTER, false);
                    return;
                }
                if (KGLog.DEBUG)
                    KGLog.info("torahlog WorkerHandler", "handleMessage -正常进群流程：-- MSG_WORK_INIT_MEMBER_AND_GROUP_INFO:");
                long t2 = System.currentTimeMillis();
                ArrayList<KuQunMember> members = KuQunMemberDao.getMembers(fragment.getGroupId());
                fragment.logTiming("getOtherMemberInfo", t2);
                KuQunGroupMembersManager.getInstance().setMembers(members, fragment.getGroupId());

                KuqunRoleUtils myinfoEntity = new KuqunRoleUtils();
                // Guests (status 1) get role 3; members get their stored role.
                myinfoEntity.role = fragment.groupStatus == 1 ? 3 : currentKuqunMember.getRole();
                myinfoEntity.nickName = currentKuqunMember.getNickName();
                myinfoEntity.joinStatus = currentKuqunMember.getJoinStatus();
                myinfoEntity.joinTime = currentKuqunMember.getJoinTime();
                myinfoEntity.memberCount = members.size();
                myinfoEntity.memberList = new ArrayList<KuQunMember>();
                myinfoEntity.memberList.addAll(members);

                fragment.setMemberData(myinfoEntity, members);
                myinfoEntity.members = members;
                fragment.applyChatInfo(myinfoEntity);
                fragment.loadGroupData();
                fragment.waitForFragmentFirstStart();
                fragment.requestRefresh2();
            } else if (msg.what == 14) {
                // Waits for the first start, then closes the loading through UI case 7.
                fragment.waitForFragmentFirstStart();
                fragment.mUiHandler.sendMessage(fragment.mUiHandler.obtainMessage(7));
            } else if (msg.what == 17) {
                if (PlaybackServiceUtil.getKuqunDjLiveStatus()) {
                    int current = DeviceUtils.getMusicVolume(fragment.getContext());
                    int max = VolumeUtils.getMaxMusicVolume(fragment.getContext());
                    // Maps the volume to -5..5. Worked: 7 of 15 gives 70/15 = 4, minus 5 = -1; 15
                    // of 15 gives 5; 0 gives -5.
                    int volume = current * 10 / max - 5;
                    PlaybackServiceUtil.setMusicVolumeForKuqunRtmp(volume, 5);
                }
            }
        }

    }

    /**
     * The playback service's callback. States that arrive while the page is not alive are kept in
     * sInstance for handlePlayState.
     */
    private static class PlayerCallback extends KuqunPlayCallback {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public PlayerCallback(final KuQunChatFragment instance) {
            super(1);
            fragmentRef = new WeakReference<KuQunChatFragment>(instance);
        }

        @Override
        public void onPlayStateChanged(int callBackType) throws RemoteException {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                sInstance.setLimits(true, callBackType, 0);
                return;
            }
            sInstance.setLimits(false, callBackType, 0);
            if(KGLog.DEBUG)
            KGLog.log("callBackType:" + callBackType);
            if(KGLog.DEBUG)
            KGLog.info("wuThread", "mPlayerCallback is alive" + fragment.isAlive());
            // Work case 12 forwards the state to UI case 3.
            fragment.getWorkHandler().obtainMessage(12,  0, callBackType).sendToTarget();
        }

        @Override
        public void onPositionChanged(int position) throws RemoteException {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                sInstance.setLimits(true, 0, position);
                return;
            }

            sInstance.setLimits(false, 0, position);
            Message msg = fragment.getUiHandler()
                    .obtainMessage();
            // UI case 19 reads arg1 as a code; 10001 and 10002 clear the song info.
            msg.what = 19;
            msg.arg1 = position;
            fragment.dispatchMessage(msg);
        }

        @Override
        public void onSongChanged(int id, String songName, boolean flag) throws RemoteException {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            fragment.getUiHandler()
                    .removeMessages(20);
            // Only the newest song name is kept in the queue.
            fragment.dispatchMessage(fragment.getUiHandler()
                    .obtainMessage(20, songName));
            // A change for this group starts a new listening span.
            if (flag) {
                KunQunChatGroupInfo info = fragment.getGroupInfo();
                if (id > 0 && (id == fragment.getGroupId()) && info != null) {
                    fragment.lastLiveTime = System.currentTimeMillis();
                }
            }

        }
    }

    private static class ChatBroadcastReceiver extends BroadcastReceiver {
        private String reasonKey = "reason";
        private String homeKeyValue = "homekey";
        private boolean firstConnect = true;
        private WeakReference<KuQunChatFragment> fragmentRef;

        public ChatBroadcastReceiver(final KuQunChatFragment instance) {
            fragmentRef = new WeakReference<KuQunChatFragment>(instance);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            KuQunChatFragment fragment = fragmentRef.get();
            // Broadcasts for a dead page are ignored.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            String action = intent.getAction();
            fragment.logLifecycle("Kuqun-receiver-->action:" + action);
            intent.getIntExtra("charge_enter_id", 0);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = conn.getActiveNetworkInfo();
                if (net != null && net.isAvailable()) {
                    // After the first broadcast, a regained network reloads an unavailable group.
                    // A reload of state, members and fan ranks also runs at most once per 60 s.
                    if (!firstConnect && !fragment.hasValidGroup() && fragment.hasNoGroup()) {
                        if (KGLog.DEBUG)
                            KGLog.d("liucg", "!fragment.hasGetInfoDone()");
                        fragment.presenter.refreshKuqunPlayer();
                        fragment.loadGroupData();
                        fragment.lastActiveTime = System.currentTimeMillis();
                    }
                    if (!firstConnect && System.currentTimeMillis() - fragment.lastActiveTime > 60_000) {
                        fragment.lastActiveTime = System.currentTimeMillis();
                        fragment.firstLoad = !PlaybackServiceUtil.getKuqunLiveStatus();
                        fragment.loadGroupInfoAsync(false);
                        fragment.loadGroupData();
                        fragment.loadFansRank();
                    }
                    // The first connectivity broadcast only clears the flag.
                    firstConnect = false;
                } else {
                    if (KGLog.DEBUG)
                        KGLog.info("wwhLog", "网络断开");
                }

            } else if ("com.zaltatro.android.music.playstatechanged".equals(action)
                    || "com.zaltatro.android.music.playbackcomplete".equals(action)
                    || "com.zaltatro.android.music.metachanged".equals(action)
                    || "com.zaltatro.android.reload_queue".equals(action)) {
                if (fragment.getChatController() != null && fragment.isFragmentFirstStartInvoked()) {
                    // A play change more than 5 s after the last report sends a new report. The
                    // play buttons redraw through UI case 26 after 100 ms, and repeats within that
                    // time replace each other.
                    if (PlaybackServiceUtil.isKuqunPlaying() && (System.currentTimeMillis() - fragment.lastLiveTime > 5000)) {
                        fragment.reportActiveDegree(true, fragment.getGroupId());
                        fragment.lastLiveTime = System.currentTimeMillis();
                    }
                    if (fragment.mUiHandler != null) {
                        fragment.mUiHandler.removeMessages(26);
                        fragment.mUiHandler.sendEmptyMessageDelayed(26, 100);
                    }
                } else {
                    if (KGLog.DEBUG)
                        KGLog.d("yabin", "isFragmentFirstStartInvoked not called");
                    // Before the first start only the listening span is updated.
                    if (PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.isPlaying()) {
                        fragment.lastLiveTime = System.currentTimeMillis();
                    }
                }

            } else if (action.equals("com.zaltatro.android.user_logout")) {
                // 用户退出登录
                fragment.finish();
            } else if (android.content.Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 屏幕关闭
                if (fragment.isCurrentFragment()) {
                    KuqunTraceUtil.reportInSecondVerticalPage();
                    BackgroundServiceUtil
                            .trace(new EasyTraceTask(fragment
                                    .getApplicationContext(),
                                    EasyTraceKeys.kuqunChatScreenOff));
                }
            } else if (android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                    .equals(action)) {
                if (fragment.isCurrentFragment() && UserEnvironment.isFromHome()) {
                    String reason = intent.getStringExtra(reasonKey);
                    if (reason != null && reason.equals(homeKeyValue)) {
                        // Home键
                        KuqunTraceUtil.reportInSecondVerticalPage();
                        BackgroundServiceUtil
                                .trace(new EasyTraceTask(fragment
                                        .getApplicationContext(),
                                        EasyTraceKeys.kuqunChatHomeKey));
                    }
                }
            } else if ("com.zaltatro.android.music.lyrloadsuccess".equals(action)) {
                fragment.logLifecycle("LyrAndAvatarOperation.LYR_LOAD_SUCCESS");
                if (fragment.getChatController() != null) {
                    fragment.getChatController().showDjImages();
                }
            } else if ("com.zaltatro.android.action.playback_service_initialized".equals(action)) {
                // A restarted player service in a live group restores the live view state, the DJ
                // buttons, the voice callback and the song list.
                if (fragment.getChatController() != null && fragment.isLiveGroup() && !fragment.exited) {
                    // A live that was on and is gone now shows a toast.
                    if (fragment.isLiveStatus) {
                        if (!PlaybackServiceUtil.getKuqunLiveStatus()) {
                            fragment.showToast("语音直播已断开");
                        }
                    }
                    fragment.updateLiveViews(fragment.getMemberInfo());
                    fragment.isDjMode = fragment.isLiveStatus;
                    fragment.getChatController().updateDjButtons(fragment.isDjMode, true);
                    fragment.getChatController().setPlayingState(!(fragment.getGroupInfo().getPlayStatus() == 1));
                    fragment.getChatController().dismissMoreMenu();
                    fragment.getChatController().refreshPlayState();
                    if (fragment.chatAdapter != null) {
                        fragment.chatAdapter.registerVoiceCallback();
                    }
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackServiceUtil.setIsKuqunMode(true);
                            PlaybackServiceUtil.setInKuqunChat(true);
                        }
                    });
                    DjSongManager.getInstance().loadSongs(fragment.getGroupId(), fragment.kuqunKey);
                }
            } else if (action.equals("android.media.VOLUME_CHANGED_ACTION") && fragment.isSelfMember()) {
                // Volume changes send the scaled volume after 50 ms; only the newest change is
                // kept.
                if (fragment.workHandler != null) {
                    fragment.workHandler.removeMessages(17);
                    fragment.workHandler.sendEmptyMessageDelayed(17, 50);
                }
            }
        }
    }

    /**
     * Same shape as MsgBatch: a negative offset becomes 0.
     */
    static class MsgListUpdate {
        int type;
        List<KuqunMsgEntityForUI> msgs;
        int offset;
        boolean flag;

        public MsgListUpdate(int type, List<KuqunMsgEntityForUI> msgs, int offset, boolean flag) {
            int safeOffset = offset < 0 ? 0 : offset;
            this.type = type;
            this.msgs = msgs;
            this.offset = safeOffset;
            this.flag = flag;
        }
    }

    /**
     * Bound to the looper of the thread that creates it in onFragmentInit. It updates the views
     * and holds messages until the first start.
     */
    private static class UiHandler extends Handler {

        private long lastSendTime;

        private int[] syncMsgTypes = new int[]{4, 6, 21};
        private int[] allMsgTypes = new int[]{4, 6, 21, 22};


        /**
         * Messages held until the first start, guarded by pendingLock.
         */
        private List<Message> pendingMessages = new ArrayList<Message>();
        private Object pendingLock = new Object();
        private final WeakReference<KuQunChatFragment> fragmentRef;

        public UiHandler(KuQunChatFragment t) {
            fragmentRef = new WeakReference<KuQunChatFragment>(t);
            Arrays.sort(allMsgTypes);
        }

        public void enqueueMessage(Message msg) {
            synchronized (pendingLock) {
                pendingMessages.add(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            long start = System.currentTimeMillis();
            doHandleMessage(msg, false);
        }

        public void doHandleMessage(Message msg, boolean flag) {
            super.handleMessage(msg);
            KuQunChatFragment fr = fragmentRef.get();
            // Messages for a dead or exited page are dropped.
            if (fr == null || !fr.isAlive() || fr.exited) {
                return;
            }
            fr.logLifecycle("doHandleMessage " + msg.what + ", isForce? " + flag);
            if (KGLog.DEBUG) {
                KGLog.d("yabin", "UIHandler-->doHandleMessage,msg.what=" + msg.what);
            }
            if (flag || (fr != null && fr.isAlive() && fr.isFragmentFirstStartInvoked())) {
                // 首次启动前缓存的消息，按原顺序放回队列前端
                if (!flag && fr.isFragmentFirstStartInvoked() && pendingMessages != null && pendingMessages.size() > 0) {
                    // Sent to the front from the last to the first, so they run in their original
                    // order ahead of anything queued. Worked: pending [A, B] sends B and then A to
                    // the front, giving A, B.
                    synchronized (pendingLock) {
                        for (int i = pendingMessages.size() - 1; i >= 0; --i) {
                            if (KGLog.DEBUG) {
                                KGLog.d("BLUE", "KuQunChatFragment start pending msg " + pendingMessages.get(i).what);
                            }
                            sendMessageAtFrontOfQueue(pendingMessages.get(i));
                        }
                        pendingMessages.clear();
                    }
                }

                // Case 3: song info. A song object fills the top menu; no song turns the play
                // button off. arg1 2 or 3 shows a blocked-playback toast.
                if (msg.what == 3) {
                    fr.logLifecycle("KuQunChatFragment-->MSG_UPDATE_SONG");
                    if (fr.isProgressDialogShowing()) {
                        fr.dismissProgressDialog();
                    }
                    KGMusicFavWrapper favWrapper = null;
                    if (msg.obj == null || !(msg.obj instanceof KGMusicFavWrapper)) {
                        fr.getChatController().setPlayButtonState(false);
                    } else {
                        favWrapper = (KGMusicFavWrapper) msg.obj;

                        if (favWrapper.music != null) {
                            fr.getChatController().setFavWrapper(favWrapper);
                            fr.getChatController().setSongInfo(favWrapper, 0);
                            fr.playFavorite(favWrapper);
                            fr.getChatController().refreshPlayState();
                        }
                    }
                    fr.getChatController().loadSongFromCloud();
                    if (msg.arg1 == 2) {
                        fr.showToastLong("该群已冻结，不能播放歌曲");
                    } else if (msg.arg1 == 3) {
                        fr.showToastLong("该群正在整改，不能播放歌曲");
                    }

                    // For room status 1 the DJ mode follows the service, and a change shows the
                    // input again.
                    if (fr.getGroupInfo() != null && fr.getGroupInfo().getRoomStatus() == 1) {
                        int djMode = PlaybackServiceUtil.isKuqunDJMode(fr.getGroupId()) ? 1 : 0;
                        if (fr.getGroupInfo().getDjMode() != djMode) {
                            fr.getGroupInfo().setDjMode(djMode);

                            fr.showChatInput();
                        }
                    }

                    if (favWrapper != null) {
                        KuqunMemberHelper.updateSelfNickname(favWrapper.extra);
                    }

                    // arg2 3 shows the generic play-mode tip.
                    if (msg.arg2 == 2) {
                    } else if (msg.arg2 == 3) {
                        fr.showPlayStatusTip(0, new KuQunMember());
                    }
                } else if (msg.what == 4) {
                    List<KuqunMsgEntityForUI> entityForUIs = (List<KuqunMsgEntityForUI>) msg.obj;
                    KGLog.info("torahlog UIHandler", "doHandleMessage :MSG_UPDATE_HISTORY" +
                            "\nmsg.arg2:" + msg.arg2 +
                            "\nentityForUIs.size:" + (entityForUIs != null ? entityForUIs.size() : "null"));
                    // arg1 1 marks history (forward); otherwise new messages.
                    boolean isForward = msg.arg1 == 1;

                    // An empty list takes its oldest id from the first item.
                    if (fr.chatAdapter.getCount() == 0 && CollectionUtils.isNotEmpty(entityForUIs)) {
                        fr.restoreTime(entityForUIs.get(0).msgid);
                    }

                    if (fr.isFromCreate) {
                        fr.msgListView.onLoadComplete();
                    }

                    // A verified entry removes the welcome type.
                    if (fr.isAuthChecked) {
                        KuqunChatUtils.removeByType(entityForUIs, 107);
                    }

                    // A leading item of the clear type empties the list first.
                    if (entityForUIs != null && entityForUIs.size() > 0 && entityForUIs.get(0).msgtype == 2147483642) {
                        MsgListUtils.clean(fr.chatAdapter.getDatas());
                        fr.chatAdapter.notifyDataSetChanged();
                    }

                    KuqunChatUtils.bindSameListMessages(entityForUIs);
                    KuqunChatUtils.bindMatchedMessages(entityForUIs, fr.chatAdapter.getDatas());

                    boolean hasUnreadMsg = false;
                    if (!isForward) {

                        // Reordered messages store their new order on a background thread, except
                        // those marked 1.
                        List<KuqunMsgEntityForUI> changedOrderMsg = MsgListUtils.getReorderedMsgs(fr.chatAdapter.getDatas(), entityForUIs);
                        if (changedOrderMsg != null && changedOrderMsg.size() > 0) {
                            final List<KuqunMsgEntityForUI> finalChangedOrderMsg = changedOrderMsg;
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (KuqunMsgEntityForUI change : finalChangedOrderMsg) {
                                        if (change.mark != 1) {
                                            MsgStore.updateMsg(change.tag, change.uid, change.getLocalMsgId());
                                        }
                                    }
                                }
                            });
                        }

                        MsgListUtils.merge(fr.chatAdapter.getDatas(), entityForUIs,
                                false, true);
                    } else {
                        // When the history does not join up with the list, the list is reloaded
                        // from scratch (beginGetHistoryMsg(true)).
                        hasUnreadMsg = !MsgListUtils.mergeHistory(fr.chatAdapter.getDatas(), entityForUIs,
                                true);
                    }
                    // arg2 2 reports the send with its state; arg2 6 reports only when the batch
                    // holds the user's own message.
                    if (msg.arg2 == 2 && CollectionUtils.isNotEmpty(entityForUIs) ||
                            msg.arg2 == 6 && KuqunChatUtils.containsSelfMessage(entityForUIs)) {
                        boolean status = true;
                        if (msg.arg2 == 2) {
                            status = entityForUIs.get(0).getSendState() == 2;
                        }

                        ApmTracker.getInstance().mark("40103",
                                "loadtime_end");
                        KuQunUtils.reportApm("40103", status);
                    }
                    if (!hasUnreadMsg) {
                        fr.chatAdapter.notifyDataSetChanged();
                        // The list follows new messages unless the user scrolled up.
                        if (!fr.isFirstLoadDone) {
                            fr.scrollToBottom();
                            fr.markMessagesRead();
                        }
                        if (fr.isSpeakAllowed()) {
                            fr.fillMessagesIfShort();
                        }
                    } else {
                        fr.beginGetHistoryMsg(true);
                    }
                } else if (msg.what == 6) {
                    if (!fr.isAlive()) {
                        if (KGLog.DEBUG) {
                            KGLog.info("wuThread", "fragment not alive in uihandler:");
                        }
                        return;
                    }
                    fr.msgListView.hideLoading();
                    final boolean isForward = msg.arg1 == 1;
                    List<KuqunMsgEntityForUI> entityForUIs = (List<KuqunMsgEntityForUI>) msg.obj;
                    if (fr.isAuthChecked) {
                        KuqunChatUtils.removeByType(entityForUIs, 107);
                    }
                    KuqunChatUtils.bindSameListMessages(entityForUIs);
                    KuqunChatUtils.bindMatchedMessages(fr.chatAdapter.getDatas(), entityForUIs);

                    MsgListUtils.merge(fr.chatAdapter.getDatas(), entityForUIs,
                            true, true);

                    fr.chatAdapter.notifyDataSetChanged();
                    fr.logTiming("##########create show time#########", fr.createStartTime);
                    if (isForward) {
                        fr.scrollToBottom();
                    } else {
                        // Keeps the old top row in view after the page is inserted above.
                        fr.msgListView.setMySelection(entityForUIs.size());
                    }
                    fr.fillMessagesIfShort();
                    if (KGLog.DEBUG) {
                        KGLog.d("BLUE",
                                "kuqunchat: add " + entityForUIs.size() + " to list");
                    }

                    // The argument's unread count wins; 0 or less asks the message center.
                    fr.unreadCount = fr.getArguments().getInt("unreadcount", 0);
                    if (fr.unreadCount <= 0) {
                        fr.unreadCount = MsgCenterManager.getUnreadCount(MsgIdUtil.getTag(fr.getGroupId()),
                                false);
                    }

                    ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "sf", String.valueOf(fr.unreadCount));

                    // The first page shows the unread bar for 21 to 100 messages, otherwise marks
                    // them read.
                    if (isForward) {
                        if (fr.hasUnreadBadge()) {
                            fr.updateUnreadBar();
                        } else {
                            fr.markMessagesRead();
                        }
                    }
                } else if (msg.what == 5) {
                    KuqunMsgEntityForUI entityForUI = (KuqunMsgEntityForUI) msg.obj;
                    if (entityForUI == null || fr.chatAdapter == null) {
                        return;
                    }
                    List<KuqunMsgEntityForUI> data = fr.chatAdapter.getDatas();
                    if (KGLog.DEBUG) {
                        KGLog.info("torahlog UIHandler", "doHandleMessage --- MSG_UPDATE_MSGSTATE");
                    }
                    boolean isFind = false;
                    boolean needRemove = false;
                    int removeIndex = -1;
                    for (int i = data.size() - 1; i >= 0; i--) {
                        KuqunMsgEntityForUI msgEntityForUI = data.get(i);
                        if (msgEntityForUI.getLocalMsgId() == entityForUI.getLocalMsgId()) {
                            msgEntityForUI.setSendState(entityForUI.getSendState());
                            msgEntityForUI.msgid = entityForUI.msgid;
                            isFind = true;
                        } else if (msgEntityForUI.msgid > 0 && msgEntityForUI.msgid == entityForUI.msgid) {
                            needRemove = true;
                            removeIndex = i;
                        }
                        if (isFind) {
                            break;
                        }
                    }
                    ApmTracker.getInstance().mark("40103",
                            "loadtime_end");
                    KuQunUtils.reportApm("40103", entityForUI.getSendState() == 2);
                    if (!isFind) {
                        if (needRemove) {
                            return;
                        }
                    }

                    // The pushed copy is removed only when the index still lies in the list.
                    if (needRemove && removeIndex >= 0 && removeIndex < data.size()) {
                        data.remove(removeIndex);
                    }
                    fr.chatAdapter.notifyDataSetChanged();
                } else if (msg.what == 7) {
                    fr.msgListView.onLoadComplete();
                    if (msg.arg1 == 1) {
                        ToastUtil.show(fr.getContext(), "获取历史消息失败");
                    }
                } else if (msg.what == 10) {
                    final int roomPlusDiff = (Integer) msg.obj;
                    if (fr.getGroupInfo() != null && fr.getSidePanel() != null) {

                        int plusRoomCount = fr.getGroupInfo().getOnlineCount();
                        if (plusRoomCount < fr.getGroupInfo().getMaxCount()) {
                            plusRoomCount = roomPlusDiff + plusRoomCount;
                            fr.dialogHeight = plusRoomCount;
                            fr.getGroupInfo().setOnlineCount(plusRoomCount);
                            fr.getSidePanel().updateGroupHeader(fr.getGroupInfo());
                        }
                    }
                } else if (msg.what == 11) {
                    KuqunMsgEntityForUI entityForUI = (KuqunMsgEntityForUI) msg.obj;
                    if (entityForUI != null) {
                        if (fr.getGroupInfo() != null && fr.getSidePanel() != null) {
                            // Ban states: 112 gives 2, 119 and 111 give 0, 120 gives 3, anything
                            // else MAX_VALUE.
                            if (entityForUI.msgtype == 112) {
                                fr.getGroupInfo().setBanStatus(2);
                            } else if (entityForUI.msgtype == 119) {
                                fr.getGroupInfo().setBanStatus(0);
                            } else if (entityForUI.msgtype == 111) {
                                fr.getGroupInfo().setBanStatus(0);
                            } else if (entityForUI.msgtype == 120) {
                                fr.getGroupInfo().setBanStatus(3);
                            } else {
                                fr.getGroupInfo().setBanStatus(Integer.MAX_VALUE);
                            }
                            // 111 only updates the side panel, as the page closes 200 ms later.
                            if (entityForUI.msgtype != 111) {
                                fr.handleNewMessage(fr.getMemberInfo(), fr.getGroupInfo(),
                                        entityForUI);
                            }
                            fr.refreshGroupInfo();
                        }
                    }
                } else if (msg.what == 12) {
                    final KuqunMsgEntityForUI entityForUI = (KuqunMsgEntityForUI) msg.obj;
                    if (entityForUI != null && entityForUI.msgtype == 115) {
                        if (fr.getSidePanel() != null && fr.getGroupInfo() != null) {
                            KunQunChatGroupInfo groupInfo = fr.getGroupInfo();
                            try {
                                // Level, points and maximum come from the body; a bad body leaves
                                // the old values.
                                JSONObject json = new JSONObject(entityForUI.message);
                                String level = json.optString("level");
                                int progress = json.optInt("points");
                                int max = json.optInt("max");
                                groupInfo.setLevel(level);
                                groupInfo.setPoints(progress);
                                groupInfo.setMaxPoints(max);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fr.getSidePanel().updateGroupHeader(groupInfo);
                        }
                    }
                } else if (msg.what == 14) {
                    List<KuqunMsgEntityForUI> entityForUIs = (List<KuqunMsgEntityForUI>) msg.obj;
                    if (CollectionUtils.isNotEmpty(entityForUIs)) {
                        KuqunChatUtils.bindSameListMessages(entityForUIs);
                        fr.chatAdapter.clearData();
                        fr.chatAdapter.notifyDataSetChanged();
                        // 在列表最前面插入一条本地消息
                        MsgEntity entity = new MsgEntity();
                        // A local marker with an id one below the first unread message, placed at
                        // the head of the list.
                        entity.msgtype = 2147483646;
                        entity.uid = fr.roomId;
                        entity.addtime = System.currentTimeMillis();
                        entity.msgid = entityForUIs.get(0).msgid - 1L;
                        KuqunMsgEntityForUI localEntityForUI = new KuqunMsgEntityForUI(entity);
                        localEntityForUI.isLocal = true;
                        localEntityForUI.setSendState(2);
                        entityForUIs.add(0, localEntityForUI);
                        MsgListUtils.merge(fr.chatAdapter.getDatas(), entityForUIs, true, true);
                        fr.chatAdapter.notifyDataSetChanged();
                        // Scrolls to the first unread message, just below the marker.
                        fr.msgListView.smoothScrollToPosition(1);
                        fr.markMessagesRead();
                        if (fr.newMsgTip != null) {
                            fr.newMsgTip.setVisibility(View.GONE);
                        }
                    }
                } else if (msg.what == 16) {
                    // Case 16 re-arms itself hourly. An unchanged online count drops by 1. Worked:
                    // 40 last time and 40 now gives 39; a rise to 45 is kept and recorded.
                    sendEmptyMessageDelayed(16, 60 * 60 * 1000);
                    if (fr.getGroupInfo() != null && fr.getSidePanel() != null && fr.getGroupInfo().getRoomStatus() == 1) {
                        int onlineCount = fr.getGroupInfo().getOnlineCount();
                        if (onlineCount > 0) {
                            if (fr.dialogHeight == onlineCount) {
                                onlineCount--;
                            }
                            fr.dialogHeight = onlineCount;
                            fr.getGroupInfo().setOnlineCount(onlineCount);
                            fr.getSidePanel().updateGroupHeader(fr.getGroupInfo());
                        }
                    }
                } else if (msg.what == 18) {
                    fr.finish();
                } else if (msg.what == 19) {
                    int errorCode = msg.arg1;
                    if (fr.isProgressDialogShowing()) {
                        fr.dismissProgressDialog();
                    }
                    // Codes 10001 and 10002 clear the song info and favourite state.
                    if (errorCode == 10001 || errorCode == 10002) {
                        fr.getChatController().setSongInfo(null, errorCode);
                        fr.getChatController().setFavorite(false);
                    }
                    fr.getChatController().updatePlayState(false);
                } else if (msg.what == 8) {
                    int groupMemberCount = (Integer) msg.obj;
                    // Case 8 adds the count to the member's active count.
                    if (groupMemberCount > 0 && fr.getMemberInfo() != null && fr.getSidePanel() != null) {

                        groupMemberCount = groupMemberCount + fr.getMemberInfo().activeCount;
                        fr.getMemberInfo().activeCount = groupMemberCount;
                        fr.refreshGroupInfo();

                    }
                } else if (msg.what == 15) {
                    // Case 15 re-arms itself daily and lowers an active count unchanged since its
                    // last run by 1.
                    sendEmptyMessageDelayed(15, 24 * 60
                            * 60 * 1000);
                    if (fr.getMemberInfo() != null && fr.getSidePanel() != null) {

                        int activeCount = fr.getMemberInfo().activeCount;
                        if (fr.groupMode == activeCount) {
                            activeCount--;
                        }
                        fr.groupMode = activeCount;
                        fr.getMemberInfo().activeCount = activeCount;
                        fr.refreshGroupInfo();
                    }
                } else if (msg.what == 29) {
                    // KuQunMessageDispatcher (175): arg1 1 the link opened (2) or closed (1) for members, arg1 2 the managed mic
                    if (fr.linkLivePresenter != null) {
                        // arg1 and the Integer object are passed to the seats as they are.
                        fr.linkLivePresenter.onSeatDataUpdatedForMicWaiting(msg.arg1, (Integer) msg.obj);
                    }
                } else if (msg.what == 30) {
                    // KuQunMessageDispatcher (175 type 3): the live mode changed; the live info (mode, seats) again
                    if (fr.linkLivePresenter != null) {
                        fr.linkLivePresenter.onLiveModeChanged();
                    }
                } else if (msg.what == 36) {
                    // KuQunMessageDispatcher (175 type 3): the live became or left a group battle; the seats follow
                    if (fr.battleUiDelegate != null) {
                        fr.battleUiDelegate.applyAutoSeatMode();
                    }
                } else if (msg.what == 27) {
                    fr.updateMenuItems(fr.getMemberInfo());
                } else if (msg.what == 21) {
                    fr.refreshViews();
                } else if (msg.what == 20) {
                    String songName = (String) msg.obj;
                    if (songName != null) {
                        fr.getChatController().setSongName(songName);
                    }
                } else if (msg.what == 22) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    Bundle bundle = msg.getData();
                    String imgPath = null;
                    if (bundle != null) {
                        imgPath = bundle.getString("img");
                    }
                    fr.getChatController().setBackgroundBitmap(bmp, imgPath);
                } else if (msg.what == 23) {
                    // Case 23 spaces tips at least 2 s apart. Worked: tips at 0, 500 and 600 ms
                    // show at 0, 2,000 and 4,000 ms.
                    KuQunOnlineMsgTip tip = (KuQunOnlineMsgTip) msg.obj;
                    Message newMsg = Message.obtain();
                    newMsg.what = 25;
                    newMsg.obj = tip;
                    long deltaTime = System.currentTimeMillis() - lastSendTime;

                    if (deltaTime > 2000) {
                        sendMessage(newMsg);
                        lastSendTime = System.currentTimeMillis();
                    } else {
                        // 延迟的时间保证最少2S间隔
                        lastSendTime += 2000;
                        // Delays past now give the later tip its own 2 s slot.
                        sendMessageDelayed(newMsg, 2000 - deltaTime);
                    }
                } else if (msg.what == 24) {
                    fr.stopOnlineTip();
                } else if (msg.what == 25) {
                    fr.showOnlineTip((KuQunOnlineMsgTip) msg.obj);
                    // A new tip replaces the pending stop and runs for 4 s.
                    removeMessages(24);
                    sendEmptyMessageDelayed(24, 4 * 1000);
                } else if (msg.what == 26) {
                    // Case 26 redraws the play buttons from the service's state.
                    if (PlaybackServiceUtil.isKuqunPlaying()) {
                        if (PlaybackServiceUtil.isPlaying()
                                || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
                            fr.getChatController().setPlayButtonState(true);
                            fr.getChatController().updatePlayState(false);
                        } else {
                            if (PlaybackServiceUtil.isBuffering()) {
                                fr.getChatController().setPlayButtonState(false);
                                fr.getChatController().updatePlayState(true);
                            } else {
                                fr.getChatController().setPlayButtonState(false);
                                fr.getChatController().updatePlayState(false);
                            }
                        }
                    }
                }
            } else {
                // 首次启动前收到的消息先缓存
                Message pending = new Message();
                // The original Message is recycled after dispatch, so a copy is kept.
                pending.copyFrom(msg);
                enqueueMessage(pending);
                if (KGLog.DEBUG) {
                    KGLog.d("BLUE", "KuQunChatFragment enqueue pending msg " + msg.what);
                }
            }
        }


    }

    public static KuqunChatSession currentSession;

    private TextView newMsgTip;

    private boolean fromTouch;

    /**
     * Merges MsgBatch objects on the main looper.
     */
    static class UiHandler2 extends Handler {

        private final WeakReference<KuQunChatFragment> fragmentRef;

        public UiHandler2(KuQunChatFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (message.what) {
                    case 1:
                        if (message.obj != null && message.obj instanceof MsgBatch) {
                            MsgBatch msgBatch = ((MsgBatch) message.obj);
                            int count = fragment.chatAdapter.getDatas() == null ? 0 : fragment.chatAdapter.getDatas().size();
                            // only merge when the insert position still lies within the current list
                            if (msgBatch.position <= count) {
                                // Batches whose position lies beyond the list are not merged, but
                                // still notify and scroll.
                                KuqunChatUtils.bindSameListMessages(msgBatch.entities);
                                KuqunChatUtils.bindMatchedMessages(msgBatch.entities, fragment.chatAdapter.getDatas());
                                KuqunMsgHelper.addToUIList(msgBatch.msgType, fragment.chatAdapter.getDatas(), msgBatch.entities);
                            }

                            // The list is only notified after the first start.
                            if (fragment.isFragmentFirstStartInvoked()) {
                                fragment.chatAdapter.notifyDataSetChanged();
                            }

                            if (msgBatch.append) {
                                fragment.scrollToBottom();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private static class ChatMsgCallback extends MsgCenterCallback {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public ChatMsgCallback(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * The group's message listener. It sorts each batch and hands it to work case 10; it
         * returns 3 when the page is resumed and on top, 1 otherwise, and 0 when gone.
         */
        public int onNewMsgs(MsgEntity[] aEntityArrs, boolean bRetDecreased, int reject) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.info("torahlog liucg", "KuQunChatFragment---onNewMsgs:" + (aEntityArrs != null && aEntityArrs.length > 0 ? aEntityArrs[0] : "\u7a7a"));
            }

            KuQunChatFragment fragment = fragmentRef.get();
            int reciveResult = 0;
            if (fragment == null || !fragment.isAlive()) {
                return reciveResult;
            }

            if (fragment.uiHandler == null || null == aEntityArrs) {
                return reciveResult;
            }
            // Sorted into MsgEntity's natural order before they are handed on.
            Arrays.sort(aEntityArrs);

            boolean isMsgFromMe = false;
            int myUserId = UserEnvironment.getUserId();
            for (MsgEntity message : aEntityArrs) {
                if (message.uid == myUserId) {
                    isMsgFromMe = true;
                    break;
                }
            }

            // messages sent by the current user are delivered with a delay
            if (!isMsgFromMe) {
                fragment.uiHandler.obtainMessage(10, aEntityArrs).sendToTarget();
            } else {
                fragment.uiHandler.sendMessageDelayed(fragment.uiHandler.obtainMessage(10, aEntityArrs), 1000);
            }

            // 3 when the page is resumed and current; 1 otherwise.
            if (fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed()) {
                reciveResult = 3;
            } else {
                reciveResult = 1;
            }

            return reciveResult;
        }

        public int onMsgPreSent(long tmpMsgId, MsgEntity message, int reject) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.debug("liucg", "onMsgPreSent: fakeMsgId: " + tmpMsgId + ", " + message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            int reciveResult = 0;
            if (fragment == null || !fragment.isAlive()) {
                return reciveResult;
            }
            if (null != message) {
                // The pre-send copy shows at once (handleNewMessage).
                fragment.handleNewMessage(tmpMsgId, message, reject);
                reciveResult = 1;
            }
            return reciveResult;
        }

        public int onMsgSent(long tmpMsgId, MsgEntity message, boolean isSuc, int reject, String errMsg, int errorCode) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.debug("torahlog liucg", "onMsgSent: fakeMsgId: " + tmpMsgId + ", isSuc:" + isSuc + " --- " + message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            int reciveResult = 0;
            if (fragment == null || !fragment.isAlive()) {
                return reciveResult;
            }
            // The send result updates the placeholder (handleMsgResult).
            fragment.handleMsgResult(tmpMsgId, message, isSuc, reject, errorCode);
            reciveResult = 1;
            return reciveResult;
        }

        public void onReconnectTagDone(MsgEntity[] allFriendSubmsgs) throws RemoteException {
            if (KGLog.isDebug) {
                String strMsg = allFriendSubmsgs.length > 0 ? allFriendSubmsgs[0] + "" : "";
                KGLog.debug("BLUE", "KuQunChatFragment: onReconnectTagDone " + strMsg);
            }

            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            MsgEntity[] aMsg = allFriendSubmsgs;
            Arrays.sort(aMsg);
            // Messages that came during a reconnect go to work case 11, which adds them at the
            // end.
            fragment.uiHandler.obtainMessage(11, aMsg).sendToTarget();
        }

        public void onUserChanged(boolean islogout, String newUid) throws RemoteException {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    // The user's avatar and id are read on the UI thread.
                    fragment.updateUserInfo(ServiceUtil.getUserBitmap(), String.valueOf(ServiceUtil.getUserId()));
                }
            });
        }

        @Override
        public void onAsyncFetchResult(MsgListEntity msgEntity) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.info("torahlog KuQunChatFragment", "onAsyncFetchResult --- entity:" + msgEntity);
            }

            super.onAsyncFetchResult(msgEntity);
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.logLifecycle("onAsyncFetchResult");

            boolean alreadyLatest = false;
            boolean error = false;
            boolean noMoreData = false;
            if (msgEntity == null || !msgEntity.isSuccess()) {
                if (msgEntity != null) {
                    // An "already latest" result is not reported as a failure.
                    alreadyLatest = msgEntity.resultCode == MsgListEntity.RESULT_ALREADY_LATEST;
                }
                error = true;
            } else {
                noMoreData = msgEntity.isNoMoreData(true);
                if (CollectionUtils.isNotEmpty(msgEntity.msgList)) {
                    // The last entry is the oldest and may lower lastMsgId.
                    MsgEntity oldest = (MsgEntity) msgEntity.msgList.get(msgEntity.msgList.size() - 1);
                    fragment.restoreTime(oldest.msgid);

                    Collections.sort(msgEntity.msgList);
                    List<KuqunMsgEntityForUI> messages;
                    messages = KuqunMsgEntityForUI.fromEntities(msgEntity.msgList);
                    KuqunMsgChatAdapter.removeFilteredMessages(messages);
                    KuQunGroupMembersManager.fillMemberInfo(messages, true);

                    Message message = fragment.mUiHandler.obtainMessage();
                    message.what = 4;
                    message.obj = messages;
                    message.arg1 = 1;
                    // UI case 4 merges them as history (arg1 1), with arg2 4.
                    message.arg2 = 4;

                    fragment.dispatchMessage(message);
                }
            }

            if (error || noMoreData) {
                Message message = fragment.mUiHandler.obtainMessage();
                message.what = 7;
                // Only failures that are not "already latest" show the toast.
                message.arg1 = error && !alreadyLatest ? 1 : 0;
                fragment.dispatchMessage(message);
            }
        }

        @Override
        public void onRealTimePushConnected() {
            super.onRealTimePushConnected();
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KGLog.isDebug) {
                KGLog.info("wuWeakChatMsgCallback", "onRealTimePushConnected");
            }
            // Loads history only if the list is empty.
            fragment.handlePushConnected();
        }
    }

	// ---- what the chat menus ask of the room (chat messages part) ----
	private KuQunDialogHelper roomDialogHelper;

	/** The room's confirm dialogs. */
	@Override
	public KuQunDialogHelper getDialogHelper() {
		// Created on first use.
		if (roomDialogHelper == null) {
			roomDialogHelper = new KuQunDialogHelper(this);
		}
		return roomDialogHelper;
	}

	public KuQunDialogHelper getConfirmDialogHelper() {
		return getDialogHelper();
	}

	/** Tells the host that the action needs the room live first (isLive false) or done live. */
	public void promptPublish(boolean isLive, String message) {
		// Only shows the message; isLive is not used.
		if (!TextUtils.isEmpty(message)) {
			showToast(message);
		}
	}

	/**
	 * Whether an action (type 2: open a group from the gift rank) must wait for an
	 * ActionContinueEvent; the room tracks no pending interception, so it never waits.
	 */
	public boolean checkIntercept(int actionType, com.zaltatro.android.kuqun.kuqunchat.data.ActionCallback callback) {
		// Always false: the action goes on at once.
		return false;
	}
}
