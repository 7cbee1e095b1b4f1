package com.zaltatro.android.kuqun.kuqunchat;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.msgchat.MsgChatListener;
import com.zaltatro.android.app.player.util.ViewLayerUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.create.protocol.LiveAuthProtocol;
import com.zaltatro.android.kuqun.dispatch.MsgDispatcher;
import com.zaltatro.android.kuqun.djsonglist.manager.DjSongManager;
import com.zaltatro.android.kuqun.follow.KuqunFollowDelegate;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.GiftMessageHandler;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.CornerButtonDialog;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.MemberLoginChatRequest;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.trace.KuqunTraceUtils;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.player.push.GroupTagCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtils;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.service.remote.ServiceConnector;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ImageFileUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGTransEnableImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener, MsgChatListener,
        GroupDialogCallback, KuqunChatBasePresenter.Callback, KuqunChatPageListener, KuqunChatCallback {

    /**
     * Replaced in onFragmentInit and reset in onDestroyView. The static field is shared by every
     * instance of this page.
     */
    public static ChatLimitState sInstance;
    private static boolean firstEnter = true;
    private String currentName;
    private KGTransEnableImageButton enableButton;
    private RelativeLayout animLayout;
    private ImageButton emojiButton;
    private TextView countText;
    private ImageButton moreButton;
    private ImageView avatarView;
    private MsgListView msgListView;
    private FrameLayout bottomLayout;
    private TextView contributionView;
    public KuqunMsgChatAdapter chatAdapter;
    private KuqunChatPresenter presenter;
    private GiftMessageHandler.RemoteMessageStub giftCallback;
    private List<GiftMessage> giftList;
    private com.zaltatro.ktv.request.KtvRequest ktvRequest;
    private CornerButtonDialog dialog;
    private MsgListener groupCallback;
    private MsgListener gfmSysHandler;
    private KuQunGroupMembersManager.MemberMsgBinder actMsgHandler;
    private long createStartTime;
    private String groupChatId;
    private boolean isFromCreate;
    private boolean isAuthChecked;
    private Bitmap avatarBitmap;
    private KuqunPlayCallback playCallback;
    private BroadcastReceiver broadcastReceiver;
    private GroupDialogHelper chatDialogHelper;
    private MsgChatListener msgListener;
    private int groupStatus;
    private long lastResumeTime;
    public ExecutorService ioExecutor;
    public long lastLiveTime;
    private long groupId;
    private LiveAnimSurfaceView animView;
    private long groupId2;
    private ChatBackgroundHolder backgroundHolder;
    private KuqunTopMenuDelegate chatController;
    private WorkHandler uiHandler;
    private UiHandler mUiHandler;
    private UiHandler2 loadHandler;
    private String groupName;
    private boolean firstLoad = true;
    private boolean extraState = false;
    private boolean loginChecked = false;
    private volatile boolean groupInfoLoaded;
    private KuqunFollowDelegate followGroup;
    private boolean destroyed;
    public ServiceConnector.Callback serviceCallback;
    boolean exited;

    private final class ChatFollowDelegate extends KuqunFollowDelegate {
        @Override
        protected TraceEvent getJoinTrace() {
            return KuqunTraceEvents.CHAT_JOIN_GROUP;
        }

        @Override
        protected TraceEvent getFollowTrace() {
            return KuqunTraceEvents.CHAT_FOLLOW_GROUP;
        }

        @Override
        protected TraceEvent getUnfollowTrace() {
            return KuqunTraceEvents.CHAT_UNFOLLOW_GROUP;
        }

        /**
         * The follow state also drives the page's join state.
         */
        @Override
        protected void onFollowStateChanged(boolean followed, boolean byUser) {
            KuQunChatFragment.this.followCallback.setFollowed(followed);
            KuQunChatFragment.this.setJoinState(followed);
        }

        @Override
        protected void updateButtons(KuqunJoinFollowButtonGroup group, boolean followed) {
            super.updateButtons(group, followed);
            group.setJoinButtonVisible(!followed);
        }
    }

    /**
     * Holds the fragment weakly so the view tree listener cannot keep a destroyed fragment alive.
     * Every layout pass scrolls to the bottom. Each pass also schedules the listener's removal 500
     * ms later, so layouts in that window still pin the list to its last item.
     */
    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment task) {
            fragmentRef = new WeakReference<>(task);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment task = fragmentRef.get();
            if (task != null && task.msgListView != null) {
                final MsgListView listView = task.msgListView;
                listView.scrollToBottom();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // removeOnGlobalLayoutListener exists only from API 16. Older releases
                        // need the deprecated name.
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

    /**
     * Registered globally with MsgCenterManager, so the fragment is held weakly. It returns 0 when
     * the fragment is gone, not alive, or the batch is empty. It returns 3 only when messages
     * matched, this chat page is current and it is resumed. Otherwise it returns 1.
     */
    private static class SysMsgCallback extends MsgListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public SysMsgCallback(KuQunChatFragment task) {
            this.fragmentRef = new WeakReference<>(task);
        }

        public int onNewMsgs(MsgEntity[] msgs, boolean notify, int count) throws RemoteException {
            if (KGLog.DEBUG) {
                KGLog.d("chatdev torahlog", "sysCallback:" + msgs.length + "|msgs[0]:" + msgs[0].message);
            }
            KuQunChatFragment task = fragmentRef.get();
            int result;
            if (task != null && task.isAlive()) {
                if (!CollectionUtils.isNotEmpty(msgs)) {
                    result = 0;
                } else {
                    boolean matched = task.filterGroupMessages(msgs);
                    result = task.getCurrentFragment() instanceof KuQunChatFragment && task.isResumed() && matched ? 3
                            : 1;
                }
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * A negative position is clamped to 0, so -3 becomes 0. Other values pass through unchanged.
     */
    static class MsgBatch {
        int msgType;
        List<KuqunMsgEntityForUI> entities;
        int position;
        boolean append;

        public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities,
                        int position, boolean append) {
            position = position < 0 ? 0 : position;
            this.msgType = msgType;
            this.entities = entities;
            this.position = position;
            this.append = append;
        }
    }

    /**
     * Any result other than status 1, including null, shows the failure toast. With status 1,
     * authState 0 starts authentication. authState 2 shows the configured tip, or the built-in
     * text when the config is empty. authState 1 starts a live only when startLive is set.
     */
    @Override
    public void onLiveAuthResult(LiveAuthProtocol.Result result, boolean startLive) {
        dismissProgressDialog();
        if (result != null && result.status == 1) {
            if (result.authState == 0) {
                startLiveAuth();
            } else if (result.authState == 2) {
                String tip = ConfigManager.getInstance().getString(ConfigKeys.KUQUN_AUTHING_TIP);
                if (!TextUtils.isEmpty(tip)) {
                    showToast(tip);
                } else {
                    showToast("\u60a8\u7684\u9177\u7fa4\u6b63\u5728\u8ba4\u8bc1\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u7ed3\u679c");
                }
            } else if (result.authState == 1 && startLive) {
                // A live cannot start without a headset. The user is shown a tip dialog instead.
                if (!DeviceUtils.isHeadsetOn(KGCommonApplication.getContext())) {
                    showTipDialog("\u4e3a\u4fdd\u8bc1\u6548\u679c\uff0c\u8bf7\u4f69\u6234\u8033\u673a\u540e\u5f00\u542f\u8bed\u97f3\u76f4\u64ad",
                            true);
                } else {
                    KuqunLiveStatus.setStarting(true);
                    BackgroundServiceUtil.trace(KuqunTraceUtils.buildTask(KGCommonApplication.getContext(),
                            TraceEvent.KUQUN_START_LIVE, "\u5f00\u64ad", null, null));
                    if (DeviceUtils.isHeadsetOn(KGCommonApplication.getContext())) {
                        BackgroundServiceUtil.trace(KuqunTraceUtils.buildTask(KGCommonApplication.getContext(),
                                TraceEvent.KUQUN_START_LIVE_WITH_HEADSET,
                                "\u5f00\u64ad\u5e76\u6709\u8033\u673a\u63d2\u5165", null, null));
                    }
                    // Recording starts only when the network check passes.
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

    /**
     * Batches are delivered as message 1 and applied on loadHandler's thread.
     */
    private void postMessages(int msgType, List<KuqunMsgEntityForUI> entities,
                              int position, boolean append) {
        MsgBatch batch = new MsgBatch(msgType, entities, position, append);
        loadHandler.sendMessage(loadHandler.obtainMessage(1, batch));
    }

    /**
     * The inflate layout is set before onViewCreated binds the follow delegate to this widget.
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
        for (View view : new View[]{findViewById(com.zaltatro.android.kuqun.R.id.qs)}) {
            if (view != null) {
                DeviceUtils.adjustViewForWindow(view, getActivity(), view.getParent());
            }
        }
    }

    /**
     * Handlers, the presenter and ioExecutor are created before parseArguments, initGroupData and
     * refreshArgs because those steps post to uiHandler and mUiHandler and may run
     * requestGroupInfo on ioExecutor. Both gfmSysHandler and actMsgHandler listen on "gfmsys".
     */
    @Override
    protected void onFragmentInit() {
        logLifecycle("onFragmentInit");
        super.onFragmentInit();
        ioExecutor = Executors.newFixedThreadPool(4);
        uiHandler = new WorkHandler(this, getWorkLooper());
        mUiHandler = new UiHandler(this);
        loadHandler = new UiHandler2(this);
        presenter = new KuqunChatPresenter(this, this);
        chatAdapter = new KuqunMsgChatAdapter(KGCommonApplication.getContext(), this, this);
        gfmSysHandler = new SysMsgCallback(this);
        MsgCenterManager.addListener("gfmsys", gfmSysHandler);
        actMsgHandler = new KuQunGroupMembersManager.MemberMsgBinder();
        giftCallback = new GiftMessageHandler.RemoteMessageStub();
        MsgCenterManager.addListener("sys_act", actMsgHandler);
        MsgCenterManager.addListener("gfmsys", actMsgHandler);
        msgListener = this;
        ServiceConnector.addCallback(serviceCallback);
        sInstance = new ChatLimitState();
        parseArguments(getArguments());
        // groupId holds the relogin interval in milliseconds returned by getReloginIntervalMillis,
        // and groupId2 holds the time of the last successful login. refreshIfStale compares the
        // two, so this must be set before any staleness check runs.
        groupId = KuqunViewUtils.getReloginIntervalMillis();
        initGroupData();
        refreshArgs();
        presenter.loadLocationCode();
        // The tag registered here is unregistered in onDestroyView with the same group tag.
        int grouId = getGroupId();
        MsgCenterManager.registerTag(MsgIdUtil.getGroupTag(grouId),
                new GroupTagCallback(grouId, "tagEnterGroup"));
    }

    /**
     * The title is set only for a non-empty group name. DJ images and lastLiveTime are updated
     * only when kuqun playback is active and playing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logLifecycle("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        chatDialogHelper = new GroupDialogHelper(this);
        KuqunJoinFollowButtonGroup widget = (KuqunJoinFollowButtonGroup) findViewById(com.zaltatro.android.kuqun.R.id.n9);
        widget.setFollowEnabled(false);
        followGroup.bind(this, widget);
        initViews(view);
        if (!TextUtils.isEmpty(groupName)) {
            setTitleText(groupName);
            if (PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.isPlaying()) {
                lastLiveTime = System.currentTimeMillis();
                chatController.showDjImages();
            }
        }
        lastResumeTime = SystemClock.elapsedRealtime();
        playKuqunSong(currentName);
    }

    /**
     * Records enter timing and re-registers per-group listeners for the current groupChatId.
     * state_1 is "1" only on the first entry since process start, because firstEnter is static.
     * After that it is "2". Message 16 fires after one hour (3,600,000 ms) and 15 after one day
     * (86,400,000 ms).
     */
    private void refreshArgs() {
        logLifecycle("updateArgs");
        createStartTime = System.currentTimeMillis();
        ApmManager.getInstance().markStart(ApmDataEnum.KUQUN_CHAT_ENTER, -2L);
        ApmManager.getInstance().markEnd(ApmDataEnum.KUQUN_CHAT_ENTER, -2L);
        ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT_ENTER, "state_1", firstEnter ? String.valueOf(1) : String.valueOf(2));
        ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT_ENTER, "sap", groupStatus == 1 ? "2" : "1");
        firstEnter = false;
        mUiHandler.sendEmptyMessageDelayed(16, 3600000L);
        mUiHandler.sendEmptyMessageDelayed(15, 86400000L);
        groupCallback = new ChatMsgCallback(this);
        MsgCenterManager.addListener(groupChatId, groupCallback);
        MsgCenterManager.addListener(groupChatId, actMsgHandler);
        MsgCenterManager.addListener(groupChatId, giftCallback);
        // Only groupStatus 0 triggers a login request on entry.
        if (groupStatus == 0) {
            requestGroupInfo();
        }
        groupId2 = System.currentTimeMillis();
    }

    /**
     * Runs the login request on ioExecutor. groupInfoLoaded is volatile because it is written here
     * off the UI thread. A null result does nothing. On failure, UI work is posted only while the
     * fragment is alive. Only errorCode 6 toasts the server message, if any, and sends message 18
     * after 1.5 s.
     */
    private void requestGroupInfo() {
        loginChecked = false;
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final MemberLoginChatRequest.LoginChatResult result = new MemberLoginChatRequest()
                        .sendMemberLogin(KuQunChatFragment.this.getGroupId(), UserEnvironment.getUserId(),
                        UserEnvironment.getToken(), UserEnvironment.getUserName(),
                        UserManager.getInstance().getLastKuqunEnterTime());
                if (result != null && result.status == 1) {
                    // Stamps the login time that refreshIfStale measures from.
                    KuQunChatFragment.this.groupId2 = System.currentTimeMillis();
                    KuQunChatFragment.this.groupInfoLoaded = true;
                    // Called on the executor thread, not the UI thread.
                    KuQunChatFragment.this.checkAndNotifyEnter();
                }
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

    /**
     * Without auth check or create origin, the page loads history and posts message 13 to the work
     * handler. Otherwise it loads group data directly. The enter time written in the background is
     * what the next login request sends.
     */
    private void initGroupData() {
        PlaybackServiceUtil.setKuqunInfoUpdated(false);
        savePlayQueueBeforeEnter();
        presenter.refreshKuqunPlayer();
        if (!isAuthChecked && !isFromCreate) {
            uiHandler.obtainMessage(13).sendToTarget();
            beginGetHistoryMsg(false);
        } else {
            loadGroupData();
        }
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
        if (System.currentTimeMillis() - groupId2 >= groupId) {
            requestGroupInfo();
        }
    }

    private void setTitleText(String name) {
        if (!TextUtils.isEmpty(name) && countText != null) {
            countText.setText(name);
        }
    }

    /**
     * Join messages are sent for a newly created group, and the welcome message after an auth
     * check. Both can be sent.
     */
    public void sendPendingMsgs() {
        if (isFromCreate) {
            sendJoinMsg();
        }
        if (isAuthChecked) {
            sendWelcomeMsg();
        }
    }

    private void sendJoinMsg() {
        sendMsgList(KuqunMessageSender.buildUiMessages(getGroupId(), 0L, new int[]{2147483645, 2147483644}));
    }

    private void sendWelcomeMsg() {
        sendMsgList(KuqunMessageSender.buildUiMessages(getGroupId(), 0L, new int[]{107}));
    }

    /**
     * Null or empty lists are dropped. Others go to mUiHandler as message 4 with arg2 5.
     */
    private void sendMsgList(List<KuqunMsgEntityForUI> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = 4;
            msg.arg2 = 5;
            msg.obj = list;
            mUiHandler.sendMessage(msg);
        }
    }

    /**
     * Needs member info and group info, and a group status other than -1.
     */
    public boolean hasValidGroup() {
        return getMemberInfo() != null && getGroupInfo() != null && getGroupInfo().getStatus() != -1;
    }

    /**
     * True only when group info exists with status -1. When group info is null, both this and
     * hasValidGroup return false.
     */
    public boolean hasNoGroup() {
        return getGroupInfo() != null && getGroupInfo().getStatus() == -1;
    }

    /**
     * Reuses this page for new arguments. Listeners are removed under the old groupChatId before
     * parseArguments replaces it. The new group id is also compared against getGroupId() before
     * parsing, so the same-group and different-group branches see the old value.
     */
    @Override
    public void onNewBundle(Bundle paramBundle) {
        logLifecycle("onNewBundle");
        if (KGLog.DEBUG) {
            KGLog.d("torahlog KuQunChatFragment",
                    "onNewBundle -\u590d\u7528\u7fa4\u804a\u9875\uff01-- arguments:" + paramBundle);
        }
        super.onNewBundle(paramBundle);
        loginChecked = false;
        onSetupComplete();
        if (groupCallback != null) {
            MsgCenterManager.removeListener(groupChatId, groupCallback);
        }
        if (giftCallback != null) {
            MsgCenterManager.removeListener(groupChatId, giftCallback);
        }
        if (playCallback != null) {
            PlaybackServiceUtil.unregistKuqunPlayCallback(playCallback);
        }
        GiftMessageHandler.release();
        if (giftList != null) {
            giftList.clear();
        }
        // The new group id comes from the "kuqun_detail" parcelable when present, else from the
        // "grouid" int, which defaults to -1 when that key is also missing.
        GroupStateInfoProtocol.GroupSateInfoEntity data = (GroupStateInfoProtocol.GroupSateInfoEntity) paramBundle.getParcelable("kuqun_detail");
        int grouId;
        if (data == null) {
            grouId = paramBundle.getInt("grouid", -1);
        } else {
            grouId = data.groupInfo.getGroupId();
        }
        // Only a switch to a different group clears the message list. Reopening the same group
        // keeps the messages already shown.
        if (getGroupId() != grouId && chatAdapter != null) {
            chatAdapter.clearData();
            chatAdapter.notifyDataSetChanged();
            KuqunChatUtils.requestInBackground(getGroupId(), UserEnvironment.getUserId());
        }
        // firstLoad is set again when the group changes or kuqun playback has stopped, so the next
        // load is treated as a first entry.
        if (getGroupId() != grouId || !PlaybackServiceUtil.isKuqunPlaying()) {
            firstLoad = true;
        }
        // Activity for the group being left is reported only when kuqun playback was playing or a
        // member live was on.
        if (getGroupId() != grouId) {
            if (PlaybackServiceUtil.isKuqunPlaying()
                    && (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getKuqunMemberNewLiveStatus())) {
                reportActiveDegree(false, getGroupId());
            }
            lastLiveTime = System.currentTimeMillis();
        }
        // Member info is cleared before parsing so role checks never use the previous group's
        // member.
        setMemberInfo((KuqunRoleUtils) null);
        parseArguments(paramBundle);
        playKuqunSong(currentName);
        initGroupData();
        refreshArgs();
        if (!TextUtils.isEmpty(groupName)) {
            setTitleText(groupName);
        }
        onGroupInfoUpdated(getGroupInfo(), null);
        if (isAuthChecked && getArguments() != null && getArguments().getBoolean("is_send_join_msg")) {
            sendWelcomeMsg();
        }
    }

    /**
     * A failed sticky registration is swallowed and only logged in debug builds.
     */
    @Override
    public void onAttach(Activity activity) {
        logLifecycle("onAttach");
        super.onAttach(activity);
        chatAdapter.setActivity(activity);
        try {
            EventBus.getDefault()
                    .registerSticky(getClass().getClassLoader(), KuQunChatFragment.class.getName(),
                    this);
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.logException("torahlog", e);
            }
        }
    }

    /**
     * Unregisters the group tag before the group id can change. exited makes releaseResources run
     * once per view and is cleared after super.onDestroyView so a later view can release again.
     * ioExecutor.shutdown lets queued login tasks finish, and they check isAlive before touching
     * the UI.
     */
    @Override
    public void onDestroyView() {
        logLifecycle("onDestroyView");
        int grouId = getGroupId();
        MsgCenterManager.unregisterTag(MsgIdUtil.getGroupTag(grouId),
                new GroupTagCallback(grouId, "onDestroyView"));
        if (!exited) {
            releaseResources();
            exited = true;
        }
        if (msgListView != null) {
            ViewLayerUtils.setLayerEnabled(msgListView, false);
        }
        EventBus.getDefault().removeStickyEvent(MemberMessageEvent.class);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(getChatController());
        animView.release();
        chatDialogHelper.dismissDialog();
        chatController.release();
        chatController.hideDjImages();
        // Recycles the avatar bitmap only once. Calling recycle twice is avoided by the isRecycled
        // check.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        getChatController().resetBackground();
        chatAdapter.release();
        enterChannel();
        KuQunGroupMembersManager.getInstance().clearAll();
        clearIgnoredViews();
        if (basePresenter != null) {
            ((KuqunChatBasePresenter) basePresenter).onDestroy();
            ((KuqunChatBasePresenter) basePresenter).release();
        }
        backgroundHolder.setBackground((Drawable) null);
        ImageFileUtils.clearCache();
        if (KGLog.DEBUG) {
            KGLog.info("wuThread", "quit success");
        }
        super.onDestroyView();
        exited = false;
        MsgDispatcher.release();
        DjSongManager.release();
        GroupStatusManager.clearInstance();
        presenter.release();
        sInstance.resetAll();
        followGroup.unbind();
        GiftMessageHandler.release();
        ktvRequest = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            ioExecutor.shutdown();
        } catch (Throwable e) {
            if (KGLog.DEBUG) {
                KGLog.logException("torahlog", e);
            }
        }
        destroyed = false;
    }
}
