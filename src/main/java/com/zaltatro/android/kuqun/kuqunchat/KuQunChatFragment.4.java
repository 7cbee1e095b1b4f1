package com.zaltatro.android.kuqun.kuqunchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.app.msgchat.MsgChatCallback;
import com.zaltatro.android.app.msgchat.bean.ChatMenuItem;
import com.zaltatro.android.app.player.util.PlayerViewHelper;
import com.zaltatro.android.kuqun.FragmentAction;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.WeakFragmentRunnable;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardCache;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardProtocol;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.GiftMessageHandler;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunPlayStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.ContributionTopsEntranceLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.widget.KGTransEnableImageButton;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener, MsgChatCallback,
        GroupDialogCallback, KuqunChatPresenter.Listener, KuqunViewListener, KuqunChatCallback {

    private final class FollowCallback extends FollowJoinController {

        @Override
        protected EasyTraceKeys getUnfollowTraceEvent() {
            return KuqunTraceEvents.sidebarUnfollowClick;
        }

        @Override
        protected EasyTraceKeys getJoinTraceEvent() {
            return KuqunTraceEvents.sidebarJoinClick;
        }

        @Override
        protected EasyTraceKeys getFollowTraceEvent() {
            return KuqunTraceEvents.sidebarFollowClick;
        }

        @Override
        protected void onFollowStateChanged(boolean followed, boolean joined) {
            KuQunChatFragment.this.followCallback.setFollowed(followed);
            KuQunChatFragment.this.setJoinState(followed);
        }

        @Override
        protected void applyButtonState(KuqunJoinFollowButtonGroup buttonGroup, boolean followed) {
            super.applyButtonState(buttonGroup, followed);
            // The join button is shown only while not followed.
            buttonGroup.setJoinButtonVisible(followed ? false : true);
        }
    }

    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.msgListView != null) {
                final MsgListView listView = fragment.msgListView;
                listView.scrollToBottom();
                // Scrolls to the bottom on every layout pass for 500 ms, then detaches itself; the
                // weak reference lets the fragment be collected while the listener is still
                // registered.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // removeOnGlobalLayoutListener exists only from API 16, so older releases
                        // use the deprecated removeGlobalOnLayoutListener.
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

    static class MsgBatch {
        List<KuqunMsgEntityForUI> data;
        boolean findOrDel;
        int msgCount;
        int pos;

        public MsgBatch(int msgCount, List<KuqunMsgEntityForUI> data, int pos, boolean findOrDel) {
            // A negative position is clamped to 0, so pos is never negative.
            if (pos < 0) {
                pos = 0;
            }
            this.msgCount = msgCount;
            this.data = data;
            this.pos = pos;
            this.findOrDel = findOrDel;
        }
    }

    private static class SysMsgCallback extends MsgCallback {
        private WeakReference<KuQunChatFragment> mFragmentRef;

        public SysMsgCallback(KuQunChatFragment fragment) {
            this.mFragmentRef = new WeakReference<>(fragment);
        }

        public int handleSysMessages(MsgEntity[] msgEntities, boolean succ, int fromNet) throws RemoteException {
            int handleRet = 0;
            if (KGLog.DEBUG) {
                KGLog.d("kqdev torahlog", "sysCallback:" + msgEntities.length + "|msgs[0]:" + msgEntities[0].message);
            }
            KuQunChatFragment fragment = this.mFragmentRef.get();
            // Returns 0 when the fragment is gone or no longer alive, or when there are no
            // messages.
            if (fragment == null || !fragment.isAlive()) {
                return handleRet;
            }
            if (!CollectionUtils.isNotEmpty(msgEntities)) {
                return handleRet;
            }
            boolean handled = fragment.filterGroupMessages(msgEntities);
            // Returns 3 only when the filter handled the messages and this chat is the current,
            // resumed fragment; otherwise 1.
            if (fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed() && handled) {
                return 3;
            }
            return 1;
        }
    }

    public static ChatLimitState sInstance;
    private static boolean firstEnter = true;
    private String currentName;
    private GiftFrameLayout giftFrameFirst;
    private GiftFrameLayout giftFrameLayout2;
    private KGTransImageButton backButton;
    private RelativeLayout bottomBar;
    private KGTransImageButton closeButton;
    private ContributionTopsEntranceLayout contributionEntrance;
    private TextView mTopTipView;
    private TextView mBottomTipView;
    private View divider;
    private KGTransEnableImageButton enableButton;
    private RelativeLayout animLayout;
    private ImageButton emojiButton;
    private TextView countText;
    private ImageButton moreButton;
    private ImageView iconView;
    private MsgListView msgListView;
    private FrameLayout bottomLayout;
    private TextView contributionView;
    private OnlineTipSurfaceView onlineTipView;
    private TextView countText2;
    private TextView onlineTipText;
    public KuqunMsgChatAdapter chatAdapter;
    private String adCode;
    private List<GiftMessage> giftList;
    private GlobalLayoutScroller globalLayoutListener;
    private int groupMode;
    private int dialogHeight;
    private String groupChatId;
    private String cachedText;
    private boolean isFromCreate;
    private boolean isAuthChecked;
    private boolean isFirstLoadDone;
    private KuqunPlayCallback playCallback;
    private boolean followChecked;
    private boolean groupInfoLoaded2;
    private int groupStatus;
    public boolean isKuqunPlaying;
    public boolean groupStateLoaded;
    public String kuqunKey;
    private LiveAnimSurfaceView animView;
    private LiveAnimSurfaceView bgAnimView;
    private long groupId2;
    private KuQunChatRightMenu groupInfoView;
    private KuqunTopMenuDelegate chatController;
    private KuqunMsgController msgController;
    private UiHandler mUiHandler;
    private UiHandler2 loadHandler;
    private int roomId;
    private String groupName;
    private boolean covered = false;
    private boolean isAutoScrolling = true;
    private volatile boolean groupInfoLoaded;
    private TraceReporter followCallback;
    private FollowJoinController followGroup;
    private boolean destroyed;
    private long lastMsgId;
    private MsgListView.MsgListViewListener msgListListener;
    private KuqunMsgProvider msgProvider;
    private KuqunLifecycleListener chatListener;
    private StringCallback mediaHelper;
    private KuqunAction protocolHelper;
    private boolean isPlayingSong;
    private KuqunMsgChatAdapter.PlaybackListener chatAdapterListener;
    private OnlineTipSurfaceView.AnimationEndListener animationEndListener;

    private void reportApmState() {
        // Success is reported only when the follow check is done, the group is playing, member
        // info has items and group info exists; any missing piece falls to the branch below.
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
            // The extra "fs" code is added only when the follow check and playback both failed.
            if (!this.followChecked && !this.isKuqunPlaying) {
                ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "fs", "10");
            }
            ApmManager.getInstance().setSuccess(ApmDataEnum.KUQUN_CHAT, false);
            ApmManager.getInstance().end(ApmDataEnum.KUQUN_CHAT, -2L);
        }
    }

    private void loadBillboard() {
        // Each call creates a new single-thread executor; the action gets the fragment through
        // WeakFragmentRunnable rather than capturing it.
        Executors.newSingleThreadExecutor().execute(new WeakFragmentRunnable(this, new FragmentAction() {
            @Override
            public void onFragmentReady(KuQunChatFragment fragment) {
                // Priority 10 is Android's background thread priority, keeping the request off the
                // UI's scheduling share.
                android.os.Process.setThreadPriority(10);
                long start = System.currentTimeMillis();
                int groupId = fragment.getGroupId();
                // A group id from a bundle without one is -1, so no request is made for it.
                if (groupId >= 0) {
                    BillBoardEntity billboard = new BillBoardProtocol().request(groupId);
                    // The billboard is cached only when its status is 1 and both title and content
                    // are non-empty.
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
        getMenuHelper().a(entity, this.currentName);
    }

    private void playKuqunSong(String hash) {
        getMenuHelper().a(hash, this.currentName, false);
    }

    private void recoverKuqunPlayback() {
        logLifecycle("recoveryPlayKuqun");
        // Assumes group info is present; play extras are applied only when member info exists.
        KuqunInfo kuqunInfo = new KuqunInfo();
        kuqunInfo.setGroupId(getGroupInfo().getGroupId());
        kuqunInfo.setGroupName(getGroupInfo().getGroupName());
        kuqunInfo.setGroupImageUrl(getGroupInfo().getGroupImageUrl());
        kuqunInfo.setStatus(getGroupInfo().getStatus());
        PlaybackServiceUtil.playKuqunWithCallback(kuqunInfo, this.playCallback, this.kuqunKey);
        if (getMemberInfo() != null) {
            PlaybackServiceUtil.setKuqunPlayExtra(getMemberInfo().playExtra);
        }
    }

    private void handleGroupState(KunQunChatGroupInfo info, boolean isInit) {
        if (info != null && info.getGroupId() > 0) {
            if (info.getStatus() == 2) {
                PlaybackServiceUtil.pause();
                // Clearing queued what=3 messages leaves only the newest status (passed as arg1)
                // pending.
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
        // When this group is already playing with a non-empty queue, playback is not restarted;
        // the callback is re-registered and the current state is replayed to the handler instead.
        if (PlaybackServiceUtil.isKuqunSame(mGroupId) && PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.getKuqunCurPlayQueueSize() > 0) {
            PlaybackServiceUtil.registKuqunPlayCallback(this.playCallback);
            Message message = getSecondaryHandler().obtainMessage();
            message.what = 3;
            message.obj = PlaybackServiceUtil.getKuqunPlayState();
            dispatchMessage(message);
            // Removing pending what=20 messages first keeps at most one queued.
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
        // A pending main-handler message wins over a pending load message, and clearPending runs
        // after either, so at most one of the two is sent per call; sInstance must be set before
        // this runs.
        if (sInstance.hasPendingMainMessage()) {
            getMainHandler().obtainMessage(12, 0, sInstance.getMainMessageArg()).sendToTarget();
            sInstance.clearPending();
        } else if (sInstance.hasPendingLoadMessage()) {
            getSecondaryHandler().obtainMessage(19, sInstance.getLoadMessageArg(), 0).sendToTarget();
            sInstance.clearPending();
        }
        // The play-state broadcast and event go out once per flagged change, then the flag is
        // cleared so a repeat call sends nothing.
        if (sInstance.isPlayStateChanged()) {
            ReceiverHelper.sendBroadcast(new Intent("com.zaltatro.android.music.playstatechanged"));
            EventBus.getDefault().post(new KuqunPlayStateEvent());
            sInstance.setPlayStateChanged(false);
        }
    }

    private void initGiftViews() {
        ensureGiftQueue();
        this.giftFrameFirst = (GiftFrameLayout) findViewById(R.id.dc);
        this.giftFrameLayout2 = (GiftFrameLayout) findViewById(R.id.dd);
    }

    private void ensureGiftQueue() {
        if (this.giftList == null) {
            // Synchronized because gifts are added from image-load callbacks and taken from
            // animation-end callbacks.
            this.giftList = Collections.synchronizedList(new ArrayList<>());
        }
    }

    private void showGiftAnimation(final GiftFrameLayout frameLayout, GiftMessage giftMessage, boolean hasLocalImage) {
        frameLayout.setModel(giftMessage);
        frameLayout.buildFlyAnimator(giftMessage.getNums(), hasLocalImage).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                KuQunChatFragment.this.ensureGiftQueue();
                // When a flight ends, the frame that finished takes the oldest queued gift, so the
                // queue drains in arrival order across both frames.
                if (KuQunChatFragment.this.giftList.size() > 0) {
                    KuQunChatFragment.this.showGiftAnimation(frameLayout, (GiftMessage) KuQunChatFragment.this.giftList.get(0), false);
                    KuQunChatFragment.this.giftList.remove(0);
                }
            }
        });
    }

    /**
     * Gifts are dropped until initGiftViews has created the queue; the first idle frame takes the
     * gift, and when both frames are flying it is queued.
     */
    private void enqueueGift(GiftMessage giftMessage) {
        if (this.giftList != null) {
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
        // The current user's own gifts are skipped unless isCached is set.
        if (giftMessage.getUserId() != UserEnvironment.getUserId() || isCached) {
            Glide.with(getContext()).load(giftMessage.getGiftImg()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    KuQunChatFragment.this.enqueueGift(giftMessage);
                }

                // A failed image load still enqueues the gift, so the animation plays without the
                // image.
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
            // Role is 0 when no current group is known.
            json.put("role", KuQunGroupMembersManager.getInstance().getCurrentGroup() != null ? KuQunGroupMembersManager.getInstance().getCurrentGroup().role : 0);
            json.put("nickname", getSelfDisplayName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JSONObject.put with a null value removes the key, so a null display name, or an
        // exception on an earlier put, leaves no nickname and the user id is written instead.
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
        // Uses followGroup, mediaHelper and protocolHelper, so those fields must be set before
        // initViews runs.
        this.groupInfoView = new KuQunChatRightMenu(this, view, this.followGroup);
        this.groupInfoView.setCallback(this.mediaHelper);
        this.groupInfoView.setDismissListener(this.protocolHelper);
        blurBackground();
        this.chatController = new KuqunTopMenuDelegate(this, view);
        this.isPlayingSong = PlaybackServiceUtil.isKuqunPlayingSong();
        this.chatController.setLiveMode(this.isPlayingSong);
        initGiftViews();
        this.chatController.setMenuListener(this.chatListener);
        this.msgController = new KuqunMsgController(this, view, this.msgProvider);
        this.bottomBar = (RelativeLayout) view.findViewById(R.id.de);
        this.backButton = (KGTransImageButton) view.findViewById(R.id.bm);
        this.backButton.setOnClickListener(this);
        this.bgAnimView = (LiveAnimSurfaceView) findViewById(R.id.re);
        this.animLayout = (RelativeLayout) view.findViewById(R.id.rd);
        this.closeButton = (KGTransImageButton) view.findViewById(R.id.df);
        this.animView = (LiveAnimSurfaceView) view.findViewById(R.id.dg);
        this.closeButton.setOnClickListener(this);
        this.contributionEntrance = (ContributionTopsEntranceLayout) view.findViewById(R.id.d9);
        this.contributionEntrance.setOnClickListener(this);
        this.enableButton = (KGTransEnableImageButton) view.findViewById(R.id.dh);
        this.enableButton.setOnClickListener(this);
        this.bottomLayout = (FrameLayout) view.findViewById(R.id.d6);
        view.findViewById(R.id.ri).setOnClickListener(this);
        this.contributionView = (TextView) view.findViewById(R.id.rj);
        this.msgListView = (MsgListView) view.findViewById(R.id.d8);
        this.msgListView.setMsgListViewListener(this.msgListListener);
        PlayerViewHelper.applyListStyle(this.msgListView, true);
        if (this.groupStatus == 1) {
            this.msgListView.setGuestMode();
        }
        this.msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE; image requests pause during any scroll and resume
                // when it stops.
                if (scrollState == 0) {
                    Glide.with(KuQunChatFragment.this).resumeRequests();
                } else {
                    if (KuQunChatFragment.this.isAutoScrolling && KuQunChatFragment.this.presenter != null) {
                        ((KuqunChatPresenter) KuQunChatFragment.this.presenter).hidePanels();
                    }
                    Glide.with(KuQunChatFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // isFirstLoadDone is true when the last visible row is more than two rows from the
                // end: with 50 items, last visible 47 gives true and 48 gives false.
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
                // Action 1 is ACTION_UP. While auto-scrolling is off every touch is consumed, and
                // the release turns auto-scrolling back on without passing the event to the list.
                if (event.getAction() == 1) {
                    if (!KuQunChatFragment.this.isAutoScrolling) {
                        KuQunChatFragment.this.isAutoScrolling = true;
                        return true;
                    }
                } else if (!KuQunChatFragment.this.isAutoScrolling) {
                    return true;
                }
                if (KuQunChatFragment.this.presenter != null) {
                    ((KuqunChatPresenter) KuQunChatFragment.this.presenter).hidePanels();
                    KuQunChatFragment.this.setScrollLocked(false);
                }
                // Visibility 0 is VISIBLE and 8 is GONE; the first touch while the tip is shown
                // marks messages read and hides the tip.
                if (KuQunChatFragment.this.onlineTipText != null && KuQunChatFragment.this.onlineTipText.getVisibility() == 0) {
                    KuQunChatFragment.this.markMessagesRead();
                    KuQunChatFragment.this.onlineTipText.setVisibility(8);
                }
                return false;
            }
        });
        ListViewUtils.setup(this.msgListView);
        // The playback listener is attached before the adapter is set on the list.
        this.chatAdapter.setPlaybackListener(this.chatAdapterListener);
        this.msgListView.setAdapter(this.chatAdapter);
        // Menu items must be added before the presenter is built, since the list is passed to it.
        this.menuItems.add(new ChatMenuItem(2, getString(2131821606), 2130839157));
        this.menuItems.add(new ChatMenuItem(3, getString(2131821604), 2130839154));
        this.presenter = new KuqunChatPresenter(this, view, this.menuItems);
        ((KuqunChatPresenter) this.presenter).setViewCallback((KuqunChatPresenter.ViewCallback) this);
        ((KuqunChatPresenter) this.presenter).setListener((KuqunChatPresenter.Listener) this);
        // Needs the presenter's input layout, so it must follow presenter creation.
        this.msgController.bindInputLayout(((KuqunChatPresenter) this.presenter).getInputLayout(), 1);
        this.onlineTipText = (TextView) view.findViewById(R.id.da);
        this.onlineTipText.setVisibility(8);
        ((KuqunChatPresenter) this.presenter).initInput();
        ((KuqunChatPresenter) this.presenter).initPanels();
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
        this.globalLayoutListener = new GlobalLayoutScroller(this);
        // onlineTipView must be found before initPaints, which configures it.
        this.onlineTipView = (OnlineTipSurfaceView) view.findViewById(R.id.d_);
        this.countText2 = (TextView) view.findViewById(R.id.db);
        initPaints();
        this.destroyed = true;
    }

    private void initPaints() {
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(getResources().getColor(2131558422));
        rectPaint.setStyle(Paint.Style.FILL);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        this.onlineTipView.setPaints(rectPaint, textPaint);
        this.onlineTipView.setAnimationEndListener(this.animationEndListener);
    }

    private void onSetupComplete() {
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // A leftover sticky member event from a previous chat is cleared before this group's
            // state is set.
            EventBus.getDefault().removeStickyEvent(MemberMessageEvent.class);
            this.groupStatus = bundle.getInt("is_guest", 0);
            this.roomId = UserEnvironment.getUserId();
            // Runs before the chat id and tag are derived from getGroupId().
            parseGroupBundle(bundle);
            this.groupChatId = MsgIdUtil.getChatId(getGroupId());
            this.cachedText = MsgIdUtil.getChatTag(getGroupId());
            this.isFromCreate = bundle.getBoolean("isfromcreate");
            this.isAuthChecked = bundle.getBoolean("isfromver");
            this.kuqunKey = bundle.getString("source", "");
            // The follow reporter is reset before being pointed at the new group.
            this.followCallback.reset();
            this.followCallback.setGroupId(getGroupId());
            GroupStatusManager.saveGroupMessage(getGroupId(), this.currentName, this.groupName);
            this.lastMsgId = -1L;
            // Guests (is_guest == 1) do not load the billboard.
            if (this.groupStatus != 1) {
                loadBillboard();
            }
            this.followGroup.setTargetAndGroup(getGroupId(), 101);
        }
    }

    private void parseGroupBundle(Bundle bundle) {
        GroupStateInfoProtocol.GroupSateInfoEntity info = (GroupStateInfoProtocol.GroupSateInfoEntity) bundle.getParcelable("kuqun_detail");
        if (info == null) {
            // Without a detail parcel, the group id defaults to -1 and the name to an empty
            // string.
            int groupId = bundle.getInt("grouid", -1);
            GroupStatusManager.getInstance().setGroupId(groupId);
            GiftMessageHandler.getInstance().setState(groupId);
            this.groupName = bundle.getString("groupname", "");
            this.currentName = bundle.getString("groupnimg");
            GroupStatusManager.getInstance().initGroupInfo(groupId, this.groupName, this.currentName);
            return;
        }
        // With a parcel, the name and image URL are read back from the group info just stored, so
        // currentName holds the image URL in both branches.
        GroupStatusManager.getInstance().updateGroupInfo(info.groupInfo);
        this.groupName = getGroupInfo().getGroupName();
        this.currentName = getGroupInfo().getGroupImageUrl();
    }

    public void handleNewMessage(KuqunRoleUtils role, KunQunChatGroupInfo info, KuqunMsgEntityForUI message) {
        boolean shouldShowGuide = false;
        updateRecordButton();
        updateMenuItems(role);
        updateLiveViews(role);
        onGroupInfoUpdated(info, message);
        if (info != null && role != null && KuqunRoleUtils.isManager(role.roleType)) {
            // Only groups in an active state show the guide
            if (info.getStatus() == 2 || info.getStatus() == 0 || info.getStatus() == 3 || info.getStatus() == Integer.MAX_VALUE) {
                shouldShowGuide = true;
            }
            // The guide dialog opens only for a manager whose group status is none of 0, 2, 3 or
            // Integer.MAX_VALUE; any of those four statuses suppresses it.
            if (!shouldShowGuide) {
                showGuideDialogOnce();
            }
        }
    }
}
