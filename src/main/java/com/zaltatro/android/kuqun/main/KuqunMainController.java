/*
 * Drives the "my groups" page: it fills an expandable list with the user's group list, a
 * followed-groups section and a recent-listen section, and keeps that list current from push
 * messages, broadcasts, EventBus events and playback callbacks. Slow work runs on mainHandler,
 * which is bound to the host fragment's work looper; it loads the list and sorts incoming
 * messages, then posts results to uiHandler, whose handleMessage touches the adapter and views.
 * The two handlers use separate what codes. The recent-listen request runs in parallel through
 * RxJava, and the flags isDataLoaded, recentRequestDone, hasRecentData and hasCachedData decide
 * which of the two results draws the list. The host must call initHost before onViewCreated, call
 * registerMsgListener to receive messages, and call onDestroy to unregister them.
 */
package com.zaltatro.android.kuqun.main;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.common.widget.FloatingGroupExpandableListView;
import com.zaltatro.android.common.widget.WrapperExpandableListAdapter;
import com.zaltatro.android.friend.KuqunCountEvent;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.activate.ActivateGroupHelper;
import com.zaltatro.android.kuqun.follow.FollowedKuqunListFragment;
import com.zaltatro.android.kuqun.follow.protocol.FollowGroupListRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowGroupListResult;
import com.zaltatro.android.kuqun.grouplist.KuqunListAdapter;
import com.zaltatro.android.kuqun.grouplist.KuqunListAdapter.ChildActionListener;
import com.zaltatro.android.kuqun.grouplist.KuqunListAdapter.ChildRemovalListener;
import com.zaltatro.android.kuqun.grouplist.KuqunListLoader;
import com.zaltatro.android.kuqun.grouplist.KuqunListParser;
import com.zaltatro.android.kuqun.grouplist.ListResult;
import com.zaltatro.android.kuqun.kuqunchat.event2.GroupJoinEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.TextHolder;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupBean;
import com.zaltatro.android.kuqun.main.entity.GroupDetail;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListenResponse;
import com.zaltatro.android.kuqun.main.recentlisten.request.RecentListenRequest;
import com.zaltatro.android.kuqun.notify.entity.EntityActiveUpgrade;
import com.zaltatro.android.kuqun.notify.entity.EntityChangeDetail;
import com.zaltatro.android.kuqun.notify.entity.EntityDissolve;
import com.zaltatro.android.kuqun.notify.entity.EntityExitGroup;
import com.zaltatro.android.kuqun.notify.entity.EntityGroupFreeze;
import com.zaltatro.android.kuqun.notify.entity.EntityModifyNotify;
import com.zaltatro.android.kuqun.notify.entity.EntityReportNotify;
import com.zaltatro.android.kuqun.notify.entity.EntityRoleChange;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.android.kuqun.notify.entity.NotifyEntityFactory;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.android.kuqun.widget.IntPair;
import com.zaltatro.android.kuqun.widget.PullFloatingExpandableListView;
import com.zaltatro.android.netmusic.discovery.ui.ListScrollListener;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatisticsMgr;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.msgcenter.event.MsgReadEvent;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.userCenter.UserCenterEvent;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passes itself to the adapter both as the item listener and as the callback, so child taps, voice
 * taps, play buttons, the "more" action and activation requests from list rows all come back to
 * this controller.
 */
public class KuqunMainController implements ChildRemovalListener, ChildActionListener {

	/**
	 * Static, so it is shared by every controller in the process: only the first loadKuqunData
	 * call after process start reports state_1 as 1, and every later call reports 2.
	 */
	private static boolean isFirstLoad = true;
	/**
	 * Group id of the row whose activation dialog was opened last; rechargeReceiver activates this
	 * id after a successful wallet recharge.
	 */
	private int pendingKuqunId;
	private PlayStateReceiver playStateReceiver;
	private LoginStateReceiver loginStateReceiver;
	private MainHandler mainHandler;
	private UiHandler uiHandler;
	/**
	 * True once uiHandler has applied a loaded or empty list (what 0 or 1), false again after a
	 * failure (what 8) or a pull to refresh. The recent-listen callback only updates the list
	 * while this is true; otherwise it leaves recentGroup for uiHandler to merge.
	 */
	private boolean isDataLoaded;

	private int pageType;

	/**
	 * Both the in-app and the system receiver helpers register playStateReceiver with the same
	 * filter, and onDestroy unregisters it from both.
	 */
	private void registerReceivers() {
		IntentFilter rechargeFilter = new IntentFilter();
		rechargeFilter.addAction("com.zaltatro.android.action.wallet_recharge_success");
		ReceiverHelper.registerReceiver(rechargeReceiver, rechargeFilter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.playstatechanged");
		ReceiverHelper.registerReceiver(playStateReceiver, filter);
		ReceiverHelper.registerSysReceiver(playStateReceiver, filter);
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.zaltatro.android.user_login_success");
		loginFilter.addAction("com.zaltatro.android.user_logout");
		ReceiverHelper.registerReceiver(loginStateReceiver, loginFilter);
	}

	/**
	 * The order matters: initViews builds the receivers and the adapter that registerReceivers and
	 * the handlers use. initHandlers reads hostFragment.getWorkLooper(), so initHost or
	 * getHostFragment must already have set hostFragment.
	 */
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		initViews(rootView);
		initHandlers();
		registerReceivers();
	}

	/**
	 * 获得当前fragment的controller所在的根fragment
	 */
	public DelegateFragment getHostFragment() {
		// The result is computed once and cached in hostFragment; a parent attached later is not
		// picked up.
		if (hostFragment == null) {
			Fragment parent = fragment.getParentFragment();
			if (parent instanceof DelegateFragment) {
				hostFragment = (DelegateFragment) parent;
			} else {
				hostFragment = fragment;
			}
		}
		return hostFragment;
	}

	/**
	 * Unlike getHostFragment, this checks the live parent on each call; buildChatSource uses it to
	 * leave the source path empty when the fragment stands alone.
	 */
	private boolean hasDelegateParent() {
		return fragment.getParentFragment() instanceof DelegateFragment;
	}

	private DelegateFragment hostFragment;
	private AnimationDrawable voiceAnimation;
	private FloatingGroupExpandableListView listView;
	private PullFloatingExpandableListView pullRefreshList;
	private View emptyView;
	private View errorView;
	private View offlineView;
	private TextView tipText;
	private View loadingView;
	/**
	 * Starts as "" rather than null, so the equals call in uiHandler's voice case works on the
	 * first tap. It holds the URL being played and is cleared back to "" by
	 * VoicePlayCallback.onStopPlay.
	 */
	private String currentVoiceUrl = "";
	private Button retryButton;
	private Button loginButton;
	private Button goToGroupButton;
	private KuqunListAdapter groupAdapter;
	private WrapperExpandableListAdapter wrapperAdapter;
	private DelegateFragment fragment;
	private MsgListener msgCallback = new MsgCallback(this);
	private KuqunTrack voicePlayCallback;
	public KuqunPlayCallback kuqunPlayCallback = new PlayingStateCallback(this);

	/**
	 * 是否已经请求服务器
	 */
	private boolean isPageActive;

	/**
	 * 是否有缓存数据
	 */
	private boolean hasCachedData;

	/**
	 * Group id of the child last opened from the list. An IntHolder event carrying this id removes
	 * that row.
	 */
	private int selectedGroupId;

	private int lastGroupPos;
	private int lastChildPos;

	private Button otherButton;

	/**
	 * Builds the comma-separated id string sent to the recent-listen request. It is also compared
	 * with lastGroupIds to decide whether that request must run again.
	 */
	private String getCachedGroupIds() {
		String parseGroupIds = parseGroupIds(RecentHistoryManager.getInstance().getRecentHistory());
		if (KGLog.DEBUG) {
			KGLog.debug("alpha_kuqun_size", "kuqun group ids is " + parseGroupIds);
		}
		return parseGroupIds;
	}

	/**
	 * Total number of entries in the recent-history JSON, not only the up to ten that are sent. It
	 * is only updated when the JSON parses, so an empty history leaves the previous value.
	 */
	private int groupCount;

	/**
	 * Example: a history array of twelve objects gives groupCount 12 and a string of the first ten
	 * groupId values, each followed by a comma, such as "5,9,...,". Empty input returns "". If the
	 * JSON fails to parse, the exception is printed and the ids appended so far are returned.
	 */
	private String parseGroupIds(String recentStr) {
		if (KGLog.DEBUG) {
			KGLog.debug("alpha_kuqun_str", "str : " + recentStr);
		}
		StringBuilder builder = new StringBuilder("");
		int size;
		if (TextUtils.isEmpty(recentStr)) {
			return "";
		} else {
			try {
				JSONArray array = new JSONArray(recentStr);
				int arrSize = array.length();
				groupCount = arrSize;
				// 最多取前10个群
				if (arrSize > 10) {
					size = 10;
				} else {
					size = arrSize;
				}
				// Only the first size entries are read, so with arrSize 3 the loop appends three
				// ids and with arrSize 25 it appends ten.
				for (int i = 0; i < size; i++) {
					JSONObject obj = array.optJSONObject(i);
					int groupId = obj.optInt("groupId");
					builder.append(groupId).append(",");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return builder.toString();
		}
	}

	/**
	 * Id string used by the latest recent-listen request. It starts null, so the first onResume
	 * always finds a difference and issues the request.
	 */
	private String lastGroupIds;
	/**
	 * Set once the recent-listen request has answered, or when there were no ids to send.
	 * uiHandler's empty-list case waits on it before choosing between the recent section and the
	 * empty state.
	 */
	private boolean recentRequestDone;
	/**
	 * True only when the last recent-listen response had status 1 and recentGroup was built from
	 * it.
	 */
	private boolean hasRecentData;
	/**
	 * Activation helper of the last dialog opened by onChildRemoved, kept so that onDestroy can
	 * dismiss its dialog.
	 */
	private ActivateGroupHelper rechargeTask;

	/**
	 * Whichever finishes second draws the list: this request or the list load on mainHandler. If
	 * the list is already loaded, the callback merges or shows the result itself. If not, it only
	 * stores recentGroup, and uiHandler's what 0 or 1 merges it later.
	 */
	private void requestRecentList() {
		lastGroupIds = getCachedGroupIds();
		// With no ids in history nothing is fetched. The request is marked done with no data, so
		// an empty group list goes straight to the empty state.
		if (TextUtils.isEmpty(lastGroupIds)) {
			recentRequestDone = true;
			hasRecentData = false;
		} else {
			// The network call runs on an RxJava io thread; the subscriber runs on the Android
			// main thread, so it may touch views directly.
			Observable.just(lastGroupIds).subscribeOn(Schedulers.io()).map(new Func1<String, RecentListenResponse>() {

				@Override
				public RecentListenResponse call(String t) {
					return new RecentListenRequest().request(t);
				}

			}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RecentListenResponse>() {

				@Override
				public void call(RecentListenResponse t) {
					recentRequestDone = true;
					// A null response counts as no recent data. The empty state is shown only when
					// the list has already loaded with no content; otherwise the group list stays
					// visible.
					if (t == null) {
						hasRecentData = false;
						if (isDataLoaded && !hasCachedData) {
							showEmptyState();
							pullRefreshList.onRefreshComplete();
						}
						return;
					}
					// Only status 1 is treated as success; any other status takes the same path as
					// a null response.
					if (t.status == 1) {
						recentGroup = buildRecentGroup(t.childList);
						hasRecentData = true;
						if (isDataLoaded) {
							// With content already shown, the recent section is merged into the
							// current adapter. Otherwise the adapter may not be attached yet, so
							// it is set, the page switches to the list state and the
							// pull-to-refresh spinner stops.
							if (hasCachedData) {
								groupAdapter.mergeRecentGroup(recentGroup);
								groupAdapter.notifyDataSetChanged();
								expandAllGroups();
							} else {
								groupAdapter.mergeRecentGroup(recentGroup);
								listView.setAdapter(wrapperAdapter);
								groupAdapter.notifyDataSetChanged();
								expandAllGroups();
								showListState();
								pullRefreshList.onRefreshComplete();
							}
							if (KGLog.DEBUG) {
								KGLog.debug("alpha_recent", "rx recent");
							}
						}
					} else {
						hasRecentData = false;
						if (isDataLoaded && !hasCachedData) {
							showEmptyState();
							pullRefreshList.onRefreshComplete();
						}
					}
				}

			});

		}
	}

	/**
	 * Recent-listen section built from the last successful response; the pull-to-refresh handler
	 * resets it to null.
	 */
	private GroupDetail recentGroup;

	/**
	 * Wraps the children in a synthetic group whose header is named "更多" and whose logo comes from
	 * a string resource. Its groupId holds groupCount, the total history size: twelve history
	 * entries give groupId 12 even though only ten ids were requested.
	 */
	private GroupDetail buildRecentGroup(ArrayList<ChildBean> childList) {
		GroupDetail detail = new GroupDetail();
		GroupBean bean = new GroupBean();
		bean.logoUrl = KGCommonApplication.getContext().getString(R.string.kuqun_main_main);
		bean.groupName = "更多";
		bean.groupId = groupCount;
		detail.group = bean;
		detail.children = childList;
		return detail;
	}

	/**
	 * pageType is passed to the adapter, to navigation and to tracing; values 5 and 6 choose
	 * separate click trace keys.
	 */
	public KuqunMainController(DelegateFragment fragment, int pageType) {
		this.fragment = fragment;
		this.pageType = pageType;
		voicePlayCallback = new VoicePlayCallback(this);
	}

	/**
	 * Must run before onViewCreated, because initHandlers and every click handler dereference
	 * hostFragment.
	 */
	public void initHost() {
		hostFragment = getHostFragment();
	}

	/**
	 * Needs initViews to have created listView and initHost to have set hostFragment.
	 */
	public void addFooterView() {
		listView.addFooterView(KuqunViewUtils.createSpacerView(hostFragment.getContext()));
	}

	public void initViews(View view) {
		playStateReceiver = new PlayStateReceiver(this);
		loginStateReceiver = new LoginStateReceiver(this);
		// Registering here makes the onEvent methods below receive EventBus posts until onDestroy
		// unregisters them. The play callback is registered here as well.
		EventBus.getDefault().register(this);
		PlaybackServiceUtil.registKuqunPlayCallback(kuqunPlayCallback);
		tipText = (TextView) view.findViewById(R.id.kuqun_tip_text);
		pullRefreshList = (PullFloatingExpandableListView) view.findViewById(R.id.kuqun_pull_list);
		// A pull down clears every load flag and recentGroup, then restarts both loads, so stale
		// recent data cannot merge into the new list. With no network, the spinner is stopped and
		// nothing is reloaded.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<FloatingGroupExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<FloatingGroupExpandableListView> refreshView) {
				if (!MusicStoreUtil.checkNetwork(hostFragment.getContext())) {
					pullRefreshList.onRefreshComplete();
					return;
				}
				isDataLoaded = false;
				hasRecentData = false;
				recentRequestDone = false;
				recentGroup = null;
				KuQunUtils.sendEmptyMessage(mainHandler, 0);
				requestRecentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<FloatingGroupExpandableListView> refreshView) {

			}
		});
		// The actual expandable list inside the pull-to-refresh wrapper. Dividers and group
		// indicators are turned off, and floating group headers are disabled.
		listView = pullRefreshList.getRefreshableView();
		listView.setFloatingGroupEnabled(false);
		listView.setChildDivider(null);
		listView.setDivider(null);
		listView.setGroupIndicator(null);
		listView.setDividerHeight(0);
		groupAdapter = new KuqunListAdapter(fragment, pageType);
		groupAdapter.setItemListener(this);
		groupAdapter.setCallback(this);

		// Returning true consumes the tap, so ExpandableListView does not collapse or expand the
		// group; groups stay open as expandAllGroups left them.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				groupAdapter.notifyDataSetChanged();
				return true;
			}
		});
		// The checks run in order: network, login, then a valid child with a nonzero groupId. The
		// handler returns false on every path.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				groupAdapter.notifyDataSetChanged();

				if (!MusicStoreUtil.checkNetwork(hostFragment.getContext())) {
					return false;
				}
				if (!UserEnvironment.isLogin()) {
					KGSystemUtil.startLoginFragment(hostFragment.getContext(), false, false);
					return false;
				}
				ChildBean bean = groupAdapter.getChildBean(groupPosition, childPosition);
				if (bean == null || bean.groupId == 0) {
					return false;
				}
				selectedGroupId = bean.groupId;
				// Rows with role 3 or 5 open the chat through the counted entry only while
				// remainCount is nonzero; at zero a countdown toast is shown instead. Every other
				// role opens the chat directly with the chat mode of the row.
				if (bean.role == 3 || bean.role == 5) {
					if (bean.remainCount != 0) {
						KuqunNavigator.openChatWithSourceAndCount(hostFragment, bean.groupId,
								buildChatSource(true),
								pageType);
					} else {
						fragment.showToast(fragment.getString(R.string.kuqun_toast_message_countdown));
					}
				} else {
					KuqunNavigator.openChat(fragment, selectedGroupId, bean.groupName, bean.groupImg, bean.getChatMode(),
							buildChatSource(false));
				}
				// Page types 5 and 6 each add their own click trace before the common enter-chat
				// trace.
				if (pageType == 5) {
					BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getActivity(), EasyTraceKeys.JOINED_KUQUN_ITEM_CLICK));
				} else if (pageType == 6) {
					BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getActivity(), EasyTraceKeys.CREATED_KUQUN_ITEM_CLICK));
				}
				BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getActivity(), EasyTraceKeys.KUQUN_ENTER_CHAT)
						.setSource(buildSourceForBean(bean)));
				return false;
			}
		});
		// A fling pauses Glide image requests and a touch scroll resumes them. The idle state
		// changes nothing, so requests paused by a fling stay paused until the next touch scroll.
		listView.setOnScrollListener(new ListScrollListener() {

			@Override
			public void onScrollStateChanged(int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					com.bumptech.glide.Glide.with(fragment).pauseRequests();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					com.bumptech.glide.Glide.with(fragment).resumeRequests();
				}
			}
		});

		// The wrapper around groupAdapter is what gets attached to listView, and only once a load
		// or a merge has data.
		wrapperAdapter = new WrapperExpandableListAdapter(groupAdapter);
		emptyView = view.findViewById(R.id.kuqun_empty_view);
		loadingView = view.findViewById(R.id.kuqun_loading_view);
		errorView = view.findViewById(R.id.kuqun_no_login_view);
		offlineView = view.findViewById(R.id.kuqun_no_group_view);
		retryButton = (Button) view.findViewById(R.id.kuqun_retry_button);
		// Retry restarts the same full reload that a login broadcast triggers.
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshOnLogin();
			}
		});
		loginButton = (Button) view.findViewById(R.id.kuqun_login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KGSystemUtil.startLoginFragment(hostFragment.getContext(), "/酷群/我的", false);
			}
		});
		goToGroupButton = (Button) view.findViewById(R.id.kuqun_goto_group_button);
		// This button and otherButton both switch the host's swipe pager to tab 1 without
		// animation, and only when the host is a CoolGroupMainFragment.
		goToGroupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hostFragment instanceof CoolGroupMainFragment) {
					hostFragment.getSwipeDelegate().setCurrentItem(1, false);
				}
			}
		});
		otherButton = (Button) view.findViewById(R.id.kuqun_other_button);
		otherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hostFragment instanceof CoolGroupMainFragment) {
					hostFragment.getSwipeDelegate().setCurrentItem(1, false);
				}
			}
		});
	}

	/**
	 * The tapped position is handed to uiHandler (what 11), which starts or stops the voice clip
	 * of that child.
	 */
	@Override
	public void onChildVoiceClick(int groupPos, int childPos) {
		Message msg = Message.obtain();
		msg.what = 11;
		msg.arg1 = groupPos;
		lastGroupPos = groupPos;
		msg.arg2 = childPos;
		lastChildPos = childPos;
		KuQunUtils.sendMessage(uiHandler, msg);
	}

	/**
	 * Holds the controller weakly so the playback service does not keep a destroyed page alive.
	 * The animation is started and stopped on the UI thread because these callbacks may arrive on
	 * another thread.
	 */
	private static class VoicePlayCallback extends KuqunTrack {

		private WeakReference<KuqunMainController> outerRef;

		VoicePlayCallback(KuqunMainController controller) {
			super(1);
			outerRef = new WeakReference<KuqunMainController>(controller);
		}

		@Override
		public void onStartPlay(String resourceId, boolean broadcast) throws RemoteException {
			final KuqunMainController controller = outerRef.get();
			if (controller == null || TextUtils.isEmpty(resourceId)) {
				return;
			}
			controller.hostFragment.runOnUITread(new Runnable() {

				@Override
				public void run() {
					if (controller.voiceAnimation != null) {
						controller.voiceAnimation.start();
					}
				}
			});
		}

		/**
		 * Besides resetting the animation to frame 0, it clears currentVoiceUrl so that the next
		 * tap on the same row plays again, and it unregisters itself from the playback service.
		 */
		@Override
		public void onStopPlay(String resourceId, int reason, boolean resume, int quality) throws RemoteException {
			final KuqunMainController controller = outerRef.get();
			if (controller == null || TextUtils.isEmpty(resourceId)) {
				return;
			}
			controller.hostFragment.runOnUITread(new Runnable() {

				@Override
				public void run() {
					if (controller.voiceAnimation != null && controller.voiceAnimation.isRunning()) {
						controller.voiceAnimation.stop();
						controller.voiceAnimation.selectDrawable(0);
					}
				}
			});
			controller.currentVoiceUrl = "";
			PlaybackServiceUtil.unregistVoicePlayCallback(controller.voicePlayCallback);
		}

	}

	/**
	 * Same checks and navigation as a child click, but the enter-chat trace is sent before any
	 * check, so it is recorded even when the network or login check stops the action.
	 */
	@Override
	public void onChildPlay(ChildBean bean) {
		BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getActivity(), EasyTraceKeys.KUQUN_ENTER_CHAT).setSource(buildSourceForBean(bean)));
		groupAdapter.notifyDataSetChanged();
		if (!MusicStoreUtil.checkNetwork(hostFragment.getContext())) {
			return;
		}
		if (!UserEnvironment.isLogin()) {
			KGSystemUtil.startLoginFragment(hostFragment.getContext(), false, false);
			return;
		}
		if (bean == null || bean.groupId == 0) {
			return;
		}

		selectedGroupId = bean.groupId;
		if (bean.role == 3 || bean.role == 5) {
			if (bean.remainCount != 0) {
				KuqunNavigator.openChatWithSourceAndCount(hostFragment, bean.groupId
						, buildChatSource(true), pageType);
			} else {
				fragment.showToast(fragment.getString(R.string.kuqun_toast_message_countdown));
			}
		} else {
			KuqunNavigator.openChat(fragment, selectedGroupId, bean.groupName, bean.groupImg, bean.getChatMode(),
					buildChatSource(false));
		}
	}

	/**
	 * Nothing happens when the device has no network; otherwise a trace is sent and the
	 * followed-groups list opens.
	 */
	@Override
	public void onGroupMore() {
		if (DeviceUtils.checkNetwork(fragment.getActivity())) {
			BackgroundServiceUtil.trace(KuqunTraceEvents.FOLLOWED_KUQUN_MORE_CLICK);
			fragment.startFragment(FollowedKuqunListFragment.class, new Bundle());
		}
	}

	/**
	 * Reapplies the theme color to the adapter and the list, then redraws the rows.
	 */
	public void onSkinChanged() {
		groupAdapter.setSkinColor(SkinColorManager.getInstance().getColor(SkinColorKey.THEME_COLOR));
		listView.updateSkin();
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * When group playback starts, it posts what 3 to uiHandler, which writes the current song name
	 * into the playing child.
	 */
	public static class PlayingStateCallback extends KuqunPlayCallback {

		private WeakReference<KuqunMainController> outerRef;

		public PlayingStateCallback(KuqunMainController controller) {
			super(1);
			outerRef = new WeakReference<KuqunMainController>(controller);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onKuqunPlaying(int groupId) {
			// A collected controller is ignored, so a callback that is still registered after the
			// page is gone does nothing.
			KuqunMainController controller = outerRef.get();
			if (controller == null) {
				return;
			}
			if (KGLog.DEBUG) {
				KGLog.debug("alpha-play", KuqunMainController.class.getSimpleName() + "---" + PlaybackServiceUtil.getKuqunName());
			}
			KuQunUtils.sendEmptyMessage(controller.uiHandler, 3);
		}
	}

	/**
	 * Routes message-center batches to the work thread: batches flagged with mask bit 2 as read go
	 * to mainHandler what 2, and all others go to what 1.
	 */
	private static class MsgCallback extends MsgListener {

		private WeakReference<KuqunMainController> outerRef;

		public MsgCallback(KuqunMainController mainController) {
			outerRef = new WeakReference<KuqunMainController>(mainController);
		}

		@Override
		public int onNewMessages(MsgEntity[] arr, boolean isBackground, int mask) throws RemoteException {
			KuqunMainController controller = outerRef.get();
			if (KGLog.DEBUG) {
				KGLog.debug("alpha_chat", "on new msgs");
			}
			if (controller == null) {
				return 0;
			}
			// A read batch only updates group details; the mask is returned as it came in, whereas
			// a new-message batch returns 1.
			if (hasMask(2, mask)) {
				// 已读消息只更新群详情变更
				Message.obtain(controller.mainHandler, 2, arr).sendToTarget();
				if (KGLog.DEBUG) {
					KGLog.debug("alpha_chat", "mask read");
				}
				return mask;
			} else {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = arr;
				KuQunUtils.sendMessage(controller.mainHandler, msg);
				return 1;
			}
		}

		@Override
		public void onMsgNotify(boolean paramBoolean, String paramString) throws RemoteException {

		}

	}

	/**
	 * Acts only while the host fragment is alive. Login reloads everything. Logout empties the
	 * rows and shows the loading view, and clearing isPageActive makes the next onPageShown show
	 * the login prompt or reload.
	 */
	private static class LoginStateReceiver extends BroadcastReceiver {

		private final WeakReference<KuqunMainController> outerRef;

		public LoginStateReceiver(KuqunMainController controller) {
			outerRef = new WeakReference<KuqunMainController>(controller);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			KuqunMainController controller = outerRef.get();
			if (controller == null
					|| controller.hostFragment == null || !controller.hostFragment.isAlive()) {
				return;
			}
			final String action = intent.getAction();
			if ("com.zaltatro.android.user_login_success".equals(action)) {
				controller.refreshOnLogin();
			} else if ("com.zaltatro.android.user_logout".equals(action)) {
				controller.groupAdapter.clearChildren();
				controller.showLoadingState();
				controller.isPageActive = false;
			}
		}
	}

	/**
	 * On each play-state broadcast, the playing marker is moved to the current group id when group
	 * playback is active and playing, or cleared with 0; then the rows redraw.
	 */
	private static class PlayStateReceiver extends BroadcastReceiver {

		private final WeakReference<KuqunMainController> outerRef;

		public PlayStateReceiver(KuqunMainController controller) {
			outerRef = new WeakReference<KuqunMainController>(controller);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			KuqunMainController controller = outerRef.get();
			if (controller == null
					|| controller.hostFragment == null || !controller.hostFragment.isAlive()) {
				return;
			}
			String action = intent.getAction();
			if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
				if (PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.isPlaying()) {
					controller.groupAdapter.markChildPlaying(PlaybackServiceUtil.getCurrentKuqunId());
				} else {
					controller.groupAdapter.markChildPlaying(0);
				}
			} else {
				return;
			}
			controller.groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only a recharge that carries charge_enter_id 1 activates a group. The activated group is
	 * pendingKuqunId, the one whose dialog onChildRemoved opened last.
	 */
	private final BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int chargeType = intent.getIntExtra("charge_enter_id", 0);
			if (action.equals("com.zaltatro.android.action.wallet_recharge_success")) {
				if (chargeType == 1) {
					// 给群充值功能
					new ActivateGroupHelper(hostFragment, pendingKuqunId).activate(pendingKuqunId);
				}
			}
		}
	};

	/**
	 * Each show method makes exactly one state view visible. The list is set to INVISIBLE rather
	 * than GONE, so it keeps its layout while hidden.
	 */
	private void showLoadingState() {
		offlineView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Load failure shows the view bound to kuqun_empty_view and also stops the pull-to-refresh
	 * spinner.
	 */
	private void showErrorState() {
		offlineView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		pullRefreshList.setVisibility(View.INVISIBLE);
		pullRefreshList.onRefreshComplete();
		tipText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	private void showListState() {
		offlineView.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Shows the view bound to kuqun_no_login_view, which holds the login button.
	 */
	private void showNoLoginState() {
		offlineView.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * "No groups at all" shows the view bound to kuqun_no_group_view.
	 */
	private void showEmptyState() {
		tipText.setVisibility(View.GONE);
		// 我的群中没有任何群，无论tip显示与否，都要隐藏
		emptyView.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		offlineView.setVisibility(View.VISIBLE);

	}

	/**
	 * 展开所有分组
	 */
	public void expandAllGroups() {
		// Needs to run after every adapter change, because group clicks are consumed and groups
		// are never expanded any other way.
		for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * 加载数据
	 * 
	 */
	private void loadKuqunData(boolean updateNet) {
		// Runs on the work looper (mainHandler what 0). updateNet comes from
		// EnvManager.isOnline(); when false, both the list and the followed section come from the
		// local cache.
		int userId = UserEnvironment.getUserId();
		ListResult result = null;
		FollowGroupListResult section = null;
		FollowGroupListRequest request = new FollowGroupListRequest();
		if (updateNet) {
			result = new KuqunListLoader(fragment.getContext()).loadKuqunList(userId);
			section = request.requestGroups(userId, 0, 5);
		}
		// 网络数据不可用时读取本地缓存
		boolean cacheHit = result == null || !result.success;
		// The cache is read when the network was skipped or the result failed. Error code 6 is the
		// exception: it reports an error, shows the server message and returns without reading the
		// cache.
		if (cacheHit) {
			boolean offline = result != null && result.errorCode == 6;
			if (offline) {
				isPageActive = false;
				fragment.waitForFragmentFirstStart();
				if (!TextUtils.isEmpty(result.errorMessage)) {
					fragment.showToast(result.errorMessage);
				}
				KuQunUtils.sendEmptyMessage(uiHandler, 8);
				return;
			}
			FragmentActivity context = fragment.getActivity();
			byte[] cache = KuqunViewUtils.getMyKuqunCache(context);
			if (cache != null) {
				result = new KuqunListParser(fragment.getActivity()).parse(cache);
			}
			if (section == null) {
				section = request.parseGroupList(KuqunViewUtils.getIFollowCache(context, userId));
				// A cached followed section is cut to 5 groups, matching the 5 passed to
				// requestGroups on the network path.
				if (FollowGroupListResult.isSuccess(section)) {
					section.truncateGroups(5);
				}
			}
		}

		// APM fields: state_1 is 1 on the first load in the process, para is 1 when the
		// start_kuqun preference is 0, and fs records the outcome, with 7 for failure, 5 for empty
		// and 6 for content.
		ApmStatisticsMgr.getInstance().addParam(ApmDataEnum.KUQUN_MINE_LOAD, "state_1",
				isFirstLoad ? String.valueOf(1) : String.valueOf(2));
		int key = KuqunPreference.getInstance().getInt("start_kuqun", 0);
		ApmStatisticsMgr.getInstance().addParam(ApmDataEnum.KUQUN_MINE_LOAD, "para", key == 0 ? String.valueOf(1) : String.valueOf(2));
		// Three outcomes follow. No usable result posts what 8. A result with no groups posts what
		// 0 if the followed section adds content, else what 1. A result with content gets the
		// followed section merged in and posts what 0.
		if (result == null || !result.success) {
			ApmStatisticsMgr.getInstance().setSuccess(ApmDataEnum.KUQUN_MINE_LOAD, false);
			ApmStatisticsMgr.getInstance().addParam(ApmDataEnum.KUQUN_MINE_LOAD, "fs", "7");
			ApmStatisticsMgr.getInstance().endRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
			fragment.waitForFragmentFirstStart();
			KuQunUtils.sendEmptyMessage(uiHandler, 8);
			if (result != null && result.errorCode == 6) {
				fragment.showToast(result.errorMessage);
			}
		} else if (result.groups == null || !result.hasContent) {
			// hasCachedData mirrors whether the result has content, whether it came from the
			// network or the cache. fillSection may add followed groups, so hasContent is checked
			// again afterwards.
			ApmStatisticsMgr.getInstance().setSuccess(ApmDataEnum.KUQUN_MINE_LOAD, true);
			ApmStatisticsMgr.getInstance().addParam(ApmDataEnum.KUQUN_MINE_LOAD, "fs", "5");
			hasCachedData = result.hasContent;
			ApmStatisticsMgr.getInstance().endRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
			fragment.waitForFragmentFirstStart();
			if (FollowGroupListResult.isSuccess(section)) {
				section.fillSection(result);
				if (result.hasContent) {
					hasCachedData = result.hasContent;
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = result;
					KuQunUtils.sendMessage(uiHandler, msg);
				} else {
					KuQunUtils.sendEmptyMessage(uiHandler, 1);
				}
			} else {
				KuQunUtils.sendEmptyMessage(uiHandler, 1);
			}
		} else {
			if (FollowGroupListResult.isSuccess(section)) {
				section.fillSection(result);
			}
			// state_2 is "1" when the data came from the cache fallback and "3" when it came from
			// the network.
			ApmStatisticsMgr.getInstance().addParam(ApmDataEnum.KUQUN_MINE_LOAD, "state_2", cacheHit ? "1" : "3");
			ApmStatisticsMgr.getInstance().setSuccess(ApmDataEnum.KUQUN_MINE_LOAD, true);
			ApmStatisticsMgr.getInstance().addParam(ApmDataEnum.KUQUN_MINE_LOAD, "fs", "6");
			hasCachedData = result.hasContent;
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = result;
			ApmStatisticsMgr.getInstance().endRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
			fragment.waitForFragmentFirstStart();
			KuQunUtils.sendMessage(uiHandler, msg);
		}
		// Cleared after any completed pass, but not on the offline early return above.
		isFirstLoad = false;
	}

	/**
	 * Runs on the work looper (mainHandler what 3, sent for a broadcast UserCenterEvent of type
	 * 3). It refetches only the followed section and posts it to uiHandler what 12; a failed
	 * request changes nothing.
	 */
	private void loadRecentGroups() {
		int userId = UserEnvironment.getUserId();
		FollowGroupListResult section = null;
		FollowGroupListRequest request = new FollowGroupListRequest();
		section = request.requestGroups(userId, 0, 5);
		if (FollowGroupListResult.isSuccess(section)) {
			GroupDetail result = section.toSection();
			KuQunUtils.sendMessage(uiHandler, uiHandler.obtainMessage(12, result));
		}
	}

	/**
	 * Only EntityChangeDetail instances are forwarded; uiHandler what 9 applies the new name,
	 * image, intro, label and mode to that group's row.
	 */
	private void handleChangeDetail(int groupId, KuqunNotifyEntityBase entity) {
		if (entity instanceof EntityChangeDetail) {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.arg1 = groupId;
			msg.obj = entity;
			KuQunUtils.sendMessage(uiHandler, msg);
		}
	}

	/**
	 * 按系统消息类型分发处理
	 */
	private void handleNotify(KuqunNotifyEntityBase entity) {
		// Mapping by msgtype: 107 reloads the whole list; 108, 111 and 119 remove the group; 112
		// sets mode 2; 113 and 122 set mode 1; 120 sets mode 3; 117 moves the row, but only when
		// the role change targets the current user. Each case also checks the entity class before
		// casting.
		switch (entity.msgtype) {
		case 107:
			KuQunUtils.sendEmptyMessage(mainHandler, 0);
			break;
		case 108:
			if (entity instanceof EntityExitGroup) {
				sendRemoveGroup(((EntityExitGroup) entity).getGroupId());
			}
			break;
		case 111:
			// 解散
			if (entity instanceof EntityDissolve) {
				sendRemoveGroup(((EntityDissolve) entity).getGroupId());
			}
			break;
		case 112:
			// 冷却群
			if (entity instanceof EntityGroupFreeze) {
				sendMemberRoleUpdate(((EntityGroupFreeze) entity).getGroupId(), 2);
			}
			break;
		case 113:
		case 122:
			// 还原为正常群
			if (entity instanceof EntityActiveUpgrade) {
				sendMemberRoleUpdate(((EntityActiveUpgrade) entity).getGroupId(), 1);
			}
			break;
		case 117:
			if (entity instanceof EntityRoleChange
					&& ((EntityRoleChange) entity).getTargetUserId() == UserEnvironment.getUserId()) {
				sendRoleChange((EntityRoleChange) entity);
			}
			break;
		case 119:
			// 封禁
			if (entity instanceof EntityReportNotify) {
				sendRemoveGroup(((EntityReportNotify) entity).getGroupId());
			}
			break;
		case 120:
			// 权限变更
			if (entity instanceof EntityModifyNotify) {
				sendMemberRoleUpdate(((EntityModifyNotify) entity).getGroupId(), 3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The tag has the form "gfm:<id>", so "gfm:12345" splits into ["gfm", "12345"] and refreshes
	 * the unread count of group 12345. A msgtype 121 message also carries a detail change for that
	 * group.
	 */
	private void handleChatMsg(MsgEntity message) {
		if (message.tag.startsWith("gfm:")) {
			String[] groupInfo = message.tag.split(":");
			if (groupInfo.length >= 2 && !TextUtils.isEmpty(groupInfo[1])) {
				sendGroupUpdate(groupInfo[1]);
				if (121 == message.msgtype) {
					EntityChangeDetail notifyEntity = new EntityChangeDetail(message);

					if (KGLog.DEBUG) {
						KGLog.debug("alpha_chat", "handler 121 type");
					}
					handleChangeDetail(Integer.parseInt(groupInfo[1]), notifyEntity);
				}
			}
		}
	}

	/**
	 * Posts what 10 with the parsed id; uiHandler then reloads that row's unread count.
	 */
	private void sendGroupUpdate(String groupId) {
		int gid = Integer.parseInt(groupId);
		Message msg = Message.obtain();
		msg.arg1 = gid;
		msg.what = 10;
		KuQunUtils.sendMessage(uiHandler, msg);
	}

	/**
	 * The read-message path: unlike handleChatMsg, it does not refresh unread counts and only
	 * applies msgtype 121 detail changes.
	 */
	private void handleChatTagMsg(MsgEntity message) {
		if (message.tag.startsWith("gfm:")) {
			String[] groupInfo = message.tag.split(":");
			if (groupInfo.length >= 2 && !TextUtils.isEmpty(groupInfo[1])) {
				// 目前来说只有修改走这里
				if (121 == message.msgtype) {
					EntityChangeDetail notifyEntity = new EntityChangeDetail(message);

					if (KGLog.DEBUG) {
						KGLog.debug("alpha_chat", "handler 121 type");
					}
					handleChangeDetail(Integer.parseInt(groupInfo[1]), notifyEntity);
				}
			}
		}
	}

	/**
	 * Uses the named code MSG_ROLE_CHANGE (7); the other uiHandler codes are bare numbers.
	 */
	private void sendRoleChange(EntityRoleChange roleChange) {
		KuQunUtils.sendMessage(uiHandler, UiHandler.MSG_ROLE_CHANGE, roleChange);
	}

	private void sendRemoveGroup(int groupId) {
		Message msg = Message.obtain();
		msg.arg1 = groupId;
		msg.what = 5;
		KuQunUtils.sendMessage(uiHandler, msg);
	}

	/**
	 * type becomes the mode passed to the adapter's updateChildMode: 1 after reactivation, 2 after
	 * a freeze, 3 after a permission change.
	 */
	private void sendMemberRoleUpdate(int groupId, int type) {
		Message msg = Message.obtain();
		msg.arg1 = groupId;
		msg.arg2 = type;
		msg.what = 6;
		KuQunUtils.sendMessage(uiHandler, msg);
	}

	/**
	 * Bound to the host fragment's work looper, so loading and message sorting stay off the main
	 * thread. Its what codes are 0 (load list), 1 (new messages), 2 (read messages) and 3 (reload
	 * followed section), and they do not match uiHandler's codes.
	 */
	private static class MainHandler extends Handler {

		private WeakReference<KuqunMainController> outerRef;

		public MainHandler(Looper looper, KuqunMainController controller) {
			super(looper);
			outerRef = new WeakReference<KuqunMainController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			KuqunMainController controller = outerRef.get();
			if (controller == null
					|| controller.hostFragment == null || !controller.hostFragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// 加载群列表
				KuQunUtils.log("ApmStatisticsMgr: 发送统计: type:42011");
				controller.loadKuqunData(EnvManager.isOnline());
				break;
			case 1:
				// 新消息
				MsgEntity[] chatMessages = (MsgEntity[]) msg.obj;

				if (chatMessages == null || chatMessages.length <= 0) {
					break;
				}
				// System messages (tag "gfmsys") are collected and turned into notify entities in
				// one batch. Chat messages are grouped by tag, and tags of any other form are
				// ignored.
				List<MsgEntity> systemMessages = new ArrayList<MsgEntity>(1);
				Map<String, MsgEntity> chatTagMessages = new HashMap<String, MsgEntity>(1);
				for (MsgEntity message : chatMessages) {
					if (message.tag.equals("gfmsys")) {
						// 系统消息
						systemMessages.add(message);
					} else if (message.tag.startsWith("gfm:")) {
						if (KGLog.DEBUG) {
							KGLog.debug("alpha_chat", "chat");
						}
						// Keyed by tag, so for several messages of one group only the last one in
						// the array is processed, and each group gets at most one unread refresh
						// per batch.
						chatTagMessages.put(message.tag, message);
					}
				}
				if (systemMessages.size() != 0) {
					for (KuqunNotifyEntityBase notifyEntity : NotifyEntityFactory.createEntities(systemMessages)) {
						controller.handleNotify(notifyEntity);
					}
				}
				if (chatTagMessages.size() != 0) {
					for (MsgEntity message : chatTagMessages.values()) {
						if (KGLog.DEBUG) {
							KGLog.debug("alpha_chat", "handler chat");
						}
						controller.handleChatMsg(message);
					}
				}

				break;
			case 2:
				// 已读消息
				chatMessages = (MsgEntity[]) msg.obj;
				if (chatMessages == null || chatMessages.length <= 0) {
					break;
				}
				chatTagMessages = new HashMap<String, MsgEntity>(1);
				for (MsgEntity message : chatMessages) {
					if (message.tag.startsWith("gfm:")) {
						chatTagMessages.put(message.tag, message);
					}
				}
				if (chatTagMessages.size() != 0) {
					for (MsgEntity message : chatTagMessages.values()) {
						controller.handleChatTagMsg(message);
					}
				}
				break;
			// Reloads only the followed section; this is unrelated to uiHandler's what 3.
			case 3:
				controller.loadRecentGroups();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Created without a looper, so it runs on the looper of the thread that called initHandlers.
	 * Its handleMessage is the only place that applies loaded data to the adapter and views.
	 */
	private static class UiHandler extends Handler {

		public static final int MSG_ROLE_CHANGE = 7;

		private WeakReference<KuqunMainController> outerRef;

		public UiHandler(KuqunMainController controller) {
			outerRef = new WeakReference<KuqunMainController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			KuqunMainController controller = outerRef.get();
			if (controller == null
					|| controller.hostFragment == null || !controller.hostFragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// 列表加载完成
				ListResult newData = (ListResult) msg.obj;
				if (newData == null) {
					break;
				}
				// A loaded list replaces all groups. A recent section that arrived earlier is
				// merged now, because its own callback skipped the merge while isDataLoaded was
				// false.
				controller.groupAdapter.setGroups(newData.groups);
				controller.isDataLoaded = true;
				if (controller.hasRecentData && controller.recentGroup != null) {
					if (KGLog.DEBUG) {
						KGLog.debug("alpha_recent", "ui recent");
					}
					controller.groupAdapter.mergeRecentGroup(controller.recentGroup);
				}
				controller.listView.setAdapter(controller.wrapperAdapter);
				controller.expandAllGroups();
				controller.showListState();
				controller.pullRefreshList.onRefreshComplete();
				controller.isPageActive = true;
				controller.groupAdapter.notifyDataSetChanged();
				int size = controller.groupAdapter.getTotalChildCount();
				EventBus.getDefault().post(new KuqunCountEvent(size));
				break;
			case 1:
				// 列表为空
				controller.isDataLoaded = true;
				// If the recent request is still pending, nothing is drawn here; its callback sees
				// isDataLoaded true and shows either the recent section or the empty state. An
				// empty group list merges the recent section with mergeMyGroup, not
				// mergeRecentGroup.
				if (controller.recentRequestDone) {
					if (controller.hasRecentData && controller.recentGroup != null) {
						controller.groupAdapter.mergeMyGroup(controller.recentGroup);
						controller.listView.setAdapter(controller.wrapperAdapter);
						controller.expandAllGroups();
						controller.showListState();
						controller.pullRefreshList.onRefreshComplete();
					} else {
						controller.showEmptyState();
					}
				}
				controller.isPageActive = true;
				EventBus.getDefault().post(new KuqunCountEvent(0));
				break;
			// Clearing isDataLoaded stops a late recent-listen response from replacing the error
			// view with a list.
			case 8:
				// 加载失败
				controller.isDataLoaded = false;
				controller.showErrorState();
				break;
			case 3:
				// 当前播放歌曲
				KGMusic song = PlaybackServiceUtil.getKuqunCurSong();
				// The song name is written only when a song with a display name exists and the
				// playing group id matches a row.
				IntPair pair = controller.groupAdapter.findChildPosition(PlaybackServiceUtil
						.getCurrentKuqunId());
				if (song != null && !TextUtils.isEmpty(song.getDisplayName()) && pair != null) {
					ChildBean playingBean = controller.groupAdapter.getChildBean(pair.first, pair.second);
					playingBean.playingSong = song.getDisplayName();
					controller.groupAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				// 移除群
				controller.groupAdapter.removeChildById(msg.arg1);
				controller.groupAdapter.notifyDataSetChanged();
				int count = controller.groupAdapter.getTotalChildCount();
				// Removing the last row also clears hasCachedData, so later recent-listen results
				// attach the adapter again and onPageShown shows the empty state.
				if (count == 0) {
					controller.hasCachedData = false;
					controller.showEmptyState();
				}
				EventBus.getDefault().post(new KuqunCountEvent(count));
				break;
			case 6:
				controller.groupAdapter.updateChildMode(msg.arg1, msg.arg2);
				break;
			case 9:
				// 详情变更
				EntityChangeDetail result = (EntityChangeDetail) msg.obj;
				controller.groupAdapter.updateChildInfo(msg.arg1, result.getGroupName(), result.getGroupImg(),
						result.getGroupIntro(), result.getGroupLabel(), result.getGroupMode());
				break;
			case MSG_ROLE_CHANGE:
				// 角色变更
				controller.handleRoleChange((KuqunNotifyEntityBase) msg.obj);
				break;
			case 10:
				controller.groupAdapter.refreshUnreadCount(msg.arg1);
				break;
			case 11:
				// 播放或停止语音
				ChildBean bean = controller.groupAdapter.getChildBean(msg.arg1, msg.arg2);
				BackgroundServiceUtil.trace(new EasyTraceTask(controller.fragment.getActivity(), EasyTraceKeys.KUQUN_PLAY_VOICE)
						.setSource(controller.buildSourceForBean(bean)));
				// Works as a toggle. Tapping a new clip stops the current one, takes the adapter's
				// animation and plays the new URL. Tapping the playing clip again only stops it,
				// and onStopPlay then clears currentVoiceUrl so a third tap plays it again.
				if (!controller.currentVoiceUrl.equals(bean.voiceUrl)) {
					PlaybackServiceUtil.stopPlayVoice();
					controller.voiceAnimation = controller.groupAdapter.getAnimDrawable();
					controller.currentVoiceUrl = bean.voiceUrl;
					PlaybackServiceUtil.startPlayVoice(bean.voiceUrl, controller.voicePlayCallback);
				} else {
					PlaybackServiceUtil.stopPlayVoice();
				}
				break;
			case 12:
				controller.updateRecentGroup((GroupDetail) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Role action 0 moves the row to group 2 and action 1 moves it to group 1; any other action
	 * only redraws.
	 */
	private void handleRoleChange(KuqunNotifyEntityBase entity) {
		if (entity instanceof EntityRoleChange) {
			int groupId = ((EntityRoleChange) entity).getGroupId();
			switch (((EntityRoleChange) entity).getRoleAction()) {
			case 0:
				groupAdapter.moveChildToGroup(groupId, 2);
				break;
			case 1:
				groupAdapter.moveChildToGroup(groupId, 1);
				break;
			}
			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Without this call, neither new nor read messages reach the list; onDestroy unregisters the
	 * same "TAG_ALL" listener.
	 */
	public void registerMsgListener() {
		MsgCenterManager.registerListener("TAG_ALL", msgCallback);
	}

	/**
	 * A change in recent history since the last request, such as listening in another group,
	 * triggers a new recent-listen request.
	 */
	public void onResume() {
		String temp = getCachedGroupIds();
		if (!temp.equals(lastGroupIds)) {
			requestRecentList();
		}
	}

	/**
	 * hostFragment must already be set; mainHandler uses its work looper.
	 */
	public void initHandlers() {
		mainHandler = new MainHandler(hostFragment.getWorkLooper(), this);
		uiHandler = new UiHandler(this);
	}

	/**
	 * Stops the voice animation and drops the voice callback without tearing down the rest of the
	 * controller.
	 */
	public void release() {
		KuQunUtils.releaseAnimation(voiceAnimation);
		PlaybackServiceUtil.unregistVoicePlayCallback(voicePlayCallback);
	}

	/**
	 * Undoes the registrations made in initViews, registerReceivers and registerMsgListener.
	 * Clearing both handler queues drops loads and updates that are still queued, so they cannot
	 * reach views after listView is destroyed.
	 */
	public void onDestroy() {
		if (rechargeTask != null) {
			rechargeTask.dismissActivateDialog();
		}
		MsgCenterManager.unregisterListener("TAG_ALL", msgCallback);
		EventBus.getDefault().unregister(this);
		ReceiverHelper.unregisterReceiver(rechargeReceiver);
		ReceiverHelper.unregisterReceiver(playStateReceiver);
		ReceiverHelper.unregisterSysReceiver(playStateReceiver);
		ReceiverHelper.unregisterReceiver(loginStateReceiver);
		PlaybackServiceUtil.unregistKuqunPlayCallback(kuqunPlayCallback);
		PlaybackServiceUtil.unregistVoicePlayCallback(voicePlayCallback);

		uiHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		listView.destroy();
	}

	/**
	 * The adapter reports an activation request here. The id is stored for rechargeReceiver and an
	 * activation dialog opens; the row itself is not removed.
	 */
	@Override
	public void onChildRemoved(int groupId) {
		if (pageType == 5) {
			BackgroundServiceUtil.trace(new EasyTraceTask(hostFragment.getContext(), EasyTraceKeys.JOINED_KUQUN_ACTIVATE_CLICK));
		} else if (pageType == 6) {
			BackgroundServiceUtil.trace(new EasyTraceTask(hostFragment.getContext(), EasyTraceKeys.CREATED_KUQUN_ACTIVATE_CLICK));
		}
		pendingKuqunId = groupId;
		rechargeTask = new ActivateGroupHelper(fragment, pendingKuqunId);
		rechargeTask.showActivateDialog();
	}

	/**
	 * As in requestRecentList, when the list was empty the adapter is attached and the list state
	 * shown; when content exists only the rows are refreshed.
	 */
	private void updateRecentGroup(GroupDetail result) {
		if (hasCachedData) {
			groupAdapter.updateFollowGroup(result);
			groupAdapter.notifyDataSetChanged();
			expandAllGroups();
		} else {
			groupAdapter.updateFollowGroup(result);
			listView.setAdapter(wrapperAdapter);
			groupAdapter.notifyDataSetChanged();
			expandAllGroups();
			showListState();
			pullRefreshList.onRefreshComplete();
		}
	}

	/**
	 * Under greenrobot EventBus naming, the onEvent methods run on the posting thread. Only a
	 * read-all event, not a single-group one, clears every unread badge.
	 */
	public void onEvent(MsgReadEvent event) {
		if (!event.isSingle()) {
			groupAdapter.clearAllUnread();
			if (KGLog.DEBUG) {
				KGLog.debug("alpha_read", "read");
			}
		}
	}

	/**
	 * Joining any group with a nonzero id reloads the whole list on the work looper.
	 */
	public void onEvent(GroupJoinEvent event) {
		if (event != null && event.getGroupId() != 0) {
			if (KGLog.DEBUG) {
				KGLog.debug("alpha_create", "CreateKuqunEvent");
			}
			KuQunUtils.sendEmptyMessage(mainHandler, 0);
		}
	}

	/**
	 * Removes the row only when the id matches the group last opened from this list; ids of other
	 * groups are ignored.
	 */
	public void onEvent(IntHolder notice) {
		if (notice != null && notice.getValue() != 0) {
			if (notice.getValue() == selectedGroupId) {
				sendRemoveGroup(selectedGroupId);
			}
		}
	}

	/**
	 * Runs on an EventBus background thread. When the badge for the group in the "gfm:<id>" tag
	 * differs from the message center's unread count, it posts what 10 so the badge is reloaded.
	 */
	public void onEventBackgroundThread(TextHolder stateChangeEvent) {
		if (stateChangeEvent != null) {
			String tag = stateChangeEvent.getText();

			if (TextUtils.isEmpty(tag) || !tag.startsWith("gfm:")) {
				return;
			}
			String[] groupInfo = tag.split(":");
			if (groupInfo.length >= 2 && !TextUtils.isEmpty(groupInfo[1])) {
				int groupId = Integer.parseInt(groupInfo[1]);
				if (groupId > 0 && groupAdapter != null) {
					int size = groupAdapter.getUnreadCount(groupId);
					int msgSize = MsgCenterManager.getUnreadCount(MsgIdUtil.getKuqunTag(groupId), true);
					if (KGLog.DEBUG) {
						KGLog.debug("betaMSG", "showUnReadCount = " + size + ", msgUnReadCount = " + msgSize);
					}
					if (size != msgSize) {
						sendGroupUpdate(groupInfo[1]);
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread; only a broadcast event of type 3 refetches the followed section.
	 */
	public void onEventMainThread(UserCenterEvent event) {
		if (event.type == 3 && event.broadcast) {
			KuQunUtils.sendEmptyMessage(mainHandler, 3);
		}
	}

	/**
	 * After a completed load, it only reconciles the recent section: an empty history shows the
	 * list or the empty state from hasCachedData, and a changed history or missing recent data
	 * issues a new request. Before that, a logged-in user gets a full load with an APM record, and
	 * a logged-out user gets the login prompt.
	 */
	public void onPageShown() {
		if (isPageActive) {
			MusicStoreUtil.checkNetwork(hostFragment.getContext());
			String groupIds = getCachedGroupIds();
			if (TextUtils.isEmpty(groupIds)) {
				if (!hasCachedData) {
					showEmptyState();
				} else {
					showListState();
				}
			} else if (!groupIds.equals(lastGroupIds) || !hasRecentData) {
				requestRecentList();
			}
		} else {
			if (UserEnvironment.isLogin()) {
				MusicStoreUtil.checkNetwork(hostFragment.getContext());
				showLoadingState();
				ApmStatisticsMgr.getInstance().startRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
				KuQunUtils.log("ApmStatisticsMgr: 发送统计: 我的");
				KuQunUtils.sendEmptyMessage(mainHandler, 0);
				requestRecentList();
			} else {
				showNoLoginState();
			}
		}
	}

	/**
	 * The APM record is reset, cancelled and started again before a full reload, so this load is
	 * measured from now.
	 */
	public void refreshOnLogin() {
		MusicStoreUtil.checkNetwork(hostFragment.getContext());
		showLoadingState();
		ApmStatisticsMgr.getInstance().resetRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
		ApmStatisticsMgr.getInstance().cancelRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
		ApmStatisticsMgr.getInstance().startRecord(ApmDataEnum.KUQUN_MINE_LOAD, -2L);
		KuQunUtils.sendEmptyMessage(mainHandler, 0);
		requestRecentList();
	}

	/**
	 * Result is "/<kuqun>/<mine>/<main>" for counted entry or "/<kuqun>/<mine>/<join>" otherwise,
	 * and "" when the fragment has no DelegateFragment parent.
	 */
	private String buildChatSource(boolean isCount) {
		StringBuilder builder = new StringBuilder();
		if (hasDelegateParent()) {
			builder.append("/").append(hostFragment.getString(R.string.kuqun))
					.append("/").append(hostFragment.getString(R.string.kuqun_bottom_mine))
					.append("/")
					.append(isCount ? hostFragment.getString(R.string.kuqun_main_main)
							: hostFragment.getString(R.string.kuqun_main_join));
		}
		if (KGLog.DEBUG) {
			KGLog.debug("gamma", "MyKuqun getChatSource:" + builder);
		}
		return builder.toString();
	}

	/**
	 * Always starts with "/<kuqun>/<mine>/<join>/" and appends a label by role: 0 normal, 1 admin,
	 * 2 owner, 3 main, 5 cold. Any other role leaves the trailing slash with no label.
	 */
	private String buildSourceForBean(ChildBean bean) {
		int type = bean.role;
		StringBuilder builder = new StringBuilder();
		builder.append("/").append(hostFragment.getString(R.string.kuqun))
				.append("/").append(hostFragment.getString(R.string.kuqun_bottom_mine))
				.append("/")
				.append(hostFragment.getString(R.string.kuqun_main_join)).append("/");

		switch (type) {
		case 0:
			builder.append(hostFragment.getString(R.string.kuqun_main_normal));
			break;
		case 1:
			builder.append(hostFragment.getString(R.string.kuqun_main_admin));
			break;
		case 2:
			builder.append(hostFragment.getString(R.string.kuqun_main_owner));
			break;
		case 3:
			builder.append(hostFragment.getString(R.string.kuqun_main_main));
			break;
		case 5:
			builder.append(hostFragment.getString(R.string.kuqun_main_cold));
			break;
		default:
			break;
		}
		return builder.toString();
	}
}
