package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.msgchat.MsgChatListener;
import com.zaltatro.android.kuqun.authlive.AuthLiveEvent;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.GiftMessageHandler;
import com.zaltatro.android.kuqun.gift.holder.GiftHolder;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunGroupMembersFragment;
import com.zaltatro.android.kuqun.kuqunMembers.event.AdminStateEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.CountTuple;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.OnlineTipEntity;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntRange;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.event2.Sentinel;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuQunActiveInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.ContributionTopsEntranceLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.lifecycle.event.FragmentLifeEvent;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.util.ImageUrlHelper;
import com.zaltatro.ktv.android.event.KtvGiftEvent;
import com.zaltatro.ktv.android.event.KtvStateEvent;
import com.zaltatro.ktv.base.KtvRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener, MsgChatListener,
        GroupDialogCallback, KuqunChatPresenter.Callback, ChatEventListener, KuqunChatCallback {

    public static ChatLimitState sInstance;
    private KGTransImageButton closeButton;
    private String adCode;
    private boolean hasMsgHandler = false;

    private boolean covered = false;

    private boolean isAutoScrolling = true;
    public KuqunMsgChatAdapter chatAdapter;

    private MsgListView msgListView;
    private int pendingCount = 0;

    private TextView countText2;
    private ImageView hintView;
    private ContributionTopsEntranceLayout contributionEntrance;
    private OnlineTipSurfaceView onlineTipView;

    private final int historyPageSize;
    private long lastMsgId;
    /**
     * Volatile because it may be read from threads other than the one that writes it.
     */
    private volatile boolean active;
    private boolean isAuthChecked;
    private boolean isFromCreate;
    private Long lastActiveTime = 0L;

    private KuQunChatRightMenu groupInfoView;
    private KuqunTopMenuDelegate chatController;
    private WorkHandler uiHandler;
    public long lastLiveTime;
    private long groupId;

    PopMessageDialog popDialog;

    private GroupDialogHelper chatDialogHelper;
    private KuqunMsgController msgController;
    private GiftMessageHandler.RemoteMessageStub giftCallback;
    private UiHandler mUiHandler;

    private KtvModeDelegate presenter;
    private long groupId2;
    private List<GiftMessage> giftList;
    /**
     * Static, so the value is shared by all instances of this fragment.
     */
    private static boolean firstEnter = true;
    private KtvRequest ktvRequest;
    private int groupStatus;
    private FansRankProtocol contributionProtocol;
    private TraceReporter followCallback;

    /**
     * Holds the fragment weakly so the view tree listener cannot keep a finished fragment alive.
     * It scrolls to bottom on every layout pass until it removes itself 500 ms after the first, so
     * late layouts within that window still end at the bottom.
     */
    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.msgListView == null) {
                return;
            }
            final MsgListView listView = fragment.msgListView;
            listView.scrollToBottom();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(GlobalLayoutScroller.this);
                    } else {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(GlobalLayoutScroller.this);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        logLifecycle("======onFragmnetFirstStart======");

        mUiHandler.sendEmptyMessage(0);

        if (chatController != null) {
            chatController.showDjImages();
        }

        // loadKtvModule below runs only when a presenter exists.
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
        // Nothing is shown without an acting member. Status 1 picks the text by who acted: self, a
        // manager, or another member named by card name or nickname. Other statuses pick by
        // whether the viewer is host.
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

    /**
     * Delayed 300 ms so the presenter's follow button exists. Outside broadcast mode, clicks come
     * to this fragment via the id set here. In broadcast mode the fragment listener is cleared and
     * the view goes to msgController.
     */
    private void setupFollowButton() {
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = ((KuqunChatPresenter) chatPresenter).getFollowButton();

                    if (view != null) {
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

    /**
     * Before the first start the UI handler is not ready for these, so messages are queued and
     * delivered later. Null messages are dropped.
     */
    private void dispatchMessage(Message message) {
        if (message == null) {
            return;
        }
        if (isFragmentFirstStartInvoked()) {
            mUiHandler.sendMessage(message);
        } else {
            mUiHandler.enqueueMessage(message);
        }
    }

    /**
     * The fetch runs on the io scheduler and the result arrives on the main thread. It is bound
     * until UNBIND, so no callback lands after unbinding. An empty or failed response leaves the
     * entrance as it was; errors are only printed.
     */
    protected void loadContributionTops() {
        enableRxLifeDelegate();
        if (contributionProtocol == null) {
            contributionProtocol = new FansRankProtocol();
        }
        Observable.create(new Observable.OnSubscribe<FansRankResponse>() {
            @Override
            public void call(Subscriber<? super FansRankResponse> subscriber) {
                subscriber.onNext(contributionProtocol.getFansRank(getGroupId(), -1, 1, 1, 3));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentLifeEvent.UNBIND))
                .subscribe(new Action1<FansRankResponse>() {
                    @Override
                    public void call(FansRankResponse response) {
                        if (response.isSuccess()) {
                            if (!response.isDataEmpty()) {
                                contributionEntrance.setTopMembers(
                                        ((FansRankResponse.MembersWrapper) response.getData()).getMembers());
                            }
                        } else if (KGLog.DEBUG) {
                            KGLog.log(response.getErrorMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private final class FollowCallback extends FollowJoinController {

        @Override
        protected EasyTraceKeys getFollowTraceEvent() {
            return KuqunTraceEvents.KUQUN_FOLLOW;
        }

        @Override
        protected EasyTraceKeys getUnfollowTraceEvent() {
            return KuqunTraceEvents.KUQUN_UNFOLLOW;
        }

        @Override
        protected EasyTraceKeys getJoinTraceEvent() {
            return KuqunTraceEvents.KUQUN_JOIN;
        }

        /**
         * Both the trace callback and the join state follow the follow flag; the join flag is not
         * read here.
         */
        @Override
        protected void onFollowStateChanged(boolean follow, boolean join) {
            followCallback.setFollowed(follow);
            setJoinState(follow);
        }

        @Override
        protected void applyButtonState(KuqunJoinFollowButtonGroup button, boolean joined) {
            super.applyButtonState(button, joined);
            // 对于加入按钮：已加入时不显示按钮，未加入时显示按钮
            button.setJoinButtonVisible(!joined);
        }
    }

    /**
     * Weak reference so the message service callback does not pin the fragment. Returns 0 when the
     * fragment is gone, not alive, or the batch is empty. Returns 3 only when this chat is the
     * current, resumed fragment and filterGroupMessages returned true; otherwise it returns 1.
     */
    private static class SysMsgCallback extends MsgListenerStub {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public SysMsgCallback(KuQunChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int handleSysMessages(MsgEntity[] msgs, boolean sync, int mark) throws RemoteException {
            if (KGLog.DEBUG) {
                KGLog.d("liucg torahlog", "sysCallback:" + msgs.length + "|msgs[0]:" + msgs[0].message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return 0;
            }

            if (!CollectionUtils.isNotEmpty(msgs)) {
                return 0;
            }

            boolean filtered = fragment.filterGroupMessages(msgs);
            if (fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed() && filtered) {
                return 3;
            } else {
                return 1;
            }
        }

    }

    static class MsgBatch {
        List<KuqunMsgEntityForUI> entities;

        int msgType;

        int position;

        boolean append;

        public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entity, int position, boolean append) {
            // Negative positions are clamped to 0.
            if (position < 0) {
                position = 0;
            }
            this.msgType = msgType;
            this.entities = entity;
            this.position = position;
            this.append = append;
        }
    }

    /**
     * Only states 1 and 2 are traced; other states are ignored.
     */
    public void onEvent(KtvStateEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getState()) {
            case 1:
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KTV_SUCCESS));
                break;
            case 2:
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KTV_FAIL));
                break;
        }
    }

    public void onEventMainThread(Sentinel event) {
        if (event == null) {
            return;
        }
        hintView.setVisibility(View.GONE);
    }

    /**
     * The top rank replaces the contribution entrance only when non-empty. The refresh is
     * scheduled with the gift's group count.
     */
    public void onEventMainThread(GiftHolder holder) {
        if (holder == null) {
            return;
        }

        GiftMessage g = holder.getGift();

        loadGiftImage(g, false);

        if (g.getTopRank() != null && g.getTopRank().size() > 0 && contributionEntrance != null) {
            contributionEntrance.setTopMembers(g.getTopRank());
        }

        scheduleRefresh(g.getGrpCount());
    }

    /**
     * Only for this group, and only once a message handler exists. It builds the gift locally from
     * the current user, and true marks it as sent by self, unlike the received gifts handled
     * above.
     */
    public void onEventMainThread(KtvGiftEvent _event) {
        if (_event == null) {
            return;
        }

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

    /**
     * A null member only activates the input. Mentions of oneself, or when mentioning is not
     * allowed, return before focusing. The card name is preferred over the nickname, and the
     * trailing space separates the mention from typed text.
     */
    public void onEventMainThread(MemberState state) {
        if (state.getMember() != null) {
            KuQunMember member = state.getMember();
            if (member == null || member.getMemberId() == UserEnvironment.getUserId()) {
                return;
            }

            if (!((KuqunChatPresenter) chatPresenter).canMention()) {
                return;
            }

            // A muted state turns off auto-scrolling.
            if (state.isMuted()) {
                isAutoScrolling = false;
            }

            if (TextUtils.isEmpty(member.getCardName())) {
                ((KuqunChatPresenter) chatPresenter).appendMention(member.getNickName() + " ", member.getMemberId(),
                        state.isPinned());
            } else {
                ((KuqunChatPresenter) chatPresenter).appendMention(member.getCardName() + " ", member.getMemberId(),
                        state.isPinned());
            }
        } else {
            ((KuqunChatPresenter) chatPresenter).setInputActive(true);
        }
        ((KuqunChatPresenter) chatPresenter).focusInput();
    }

    /**
     * start is matched against the group id, and end is taken as the song count.
     */
    public void onEventMainThread(IntRange range) {
        if (range == null || range.start != getGroupId()) {
            return;
        }

        getSidePanel().setSongCount(range.end);
    }

    /**
     * Only for this group while certification is pending and not yet granted.
     */
    public void onEventMainThread(AuthLiveEvent event) {
        if (event == null || event.getGroupId() != getGroupId() || event.isCertified() || !event.isCertifyPending()) {
            return;
        }

        registerReceivers();
    }

    private void registerReceivers() {
        // Every button handler is empty, so the dialog only informs.
        chatDialogHelper.showCertifyPendingDialog(new DialogClickListener() {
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
     * Counts items whose view type is not -1 and stops at 10. With fewer than 10 and more history
     * available, it asks for the page before lastMsgId and shows the loading footer. An empty
     * adapter triggers nothing.
     */
    private void fillMessagesIfShort() {
        int itemCount = chatAdapter.getCount();
        if (itemCount > 0) {
            int showingMsgCount = 0;// 计算有效消息条目数
            for (int i = 0; i < itemCount; i++) {
                if (chatAdapter.getItemViewType(i) != -1) {
                    showingMsgCount++;
                }

                if (showingMsgCount >= 10) {
                    break;
                }
            }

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

    /**
     * Blocking query against the message center. Results reach the UI only through
     * dispatchMessage, so this can run before first start without losing them.
     */
    private void loadMessagesSince(long msgId, int pageSize) {
        MsgListEntity entity = MsgCenterManager.queryMsgList(MsgIdUtil.getGroupTag(getGroupId()), msgId, pageSize,
                true);

        boolean isEmpty = false;
        boolean fail = false;
        boolean hasMore = false;
        if (entity != null && entity.isSuccess()) {
            hasMore = entity.hasMore();
            if (CollectionUtils.isNotEmpty(entity.list)) {
                // The last entry's id is taken before filtering and reversing, so it comes from
                // the raw page even if that entry is filtered out.
                restoreTime(((MsgEntity) entity.list.get(entity.list.size() - 1)).msgid);

                if (KGLog.DEBUG) {
                    KGLog.d("BLUE", "knuqunchat: got msgs sice " + msgId + ", count: " + entity.list.size());
                }

                List messages = entity.list;
                KuqunMsgChatAdapter.removeFilteredMessages(messages);
                // Filtering and reversal work in place on entity.list. The UI receives the page in
                // reverse of query order.
                Collections.reverse(messages);

                if (CollectionUtils.isNotEmpty(messages)) {
                    List<KuqunMsgEntityForUI> msgEntities = KuqunMsgEntityForUI.fromEntities(messages);
                    KuQunGroupMembersManager.fillMemberInfo(msgEntities, true);
                    Message msg = mUiHandler.obtainMessage();
                    msg.what = 6;
                    // arg1 is 1 only for the initial load, when msgId is -1.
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

        // Message 7 is sent on failure or when more pages remain. arg1 is 1 only for a failure
        // that is not CODE_EMPTY. A success with more pages, or an empty-status failure, gives 0.
        if (fail || hasMore) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = 7;
            msg.arg1 = !fail || isEmpty ? 0 : 1;

            dispatchMessage(msg);
        }
    }

    /**
     * A null current member leaves the list untouched. A non-empty list is sorted and filtered in
     * place. Otherwise the current user is added with role, level and title copied from curMember.
     */
    private void sortMembers(KuqunRoleUtils curMember, ArrayList<KuQunMember> members) {
        if (KGLog.DEBUG) KGLog.print("liucg", "sortMember");
        long bp = System.currentTimeMillis();

        if (curMember == null) {
            return;
        }

        if (CollectionUtils.isNotEmpty(members)) {
            KuqunChatUtils.sortAndFilterMembers(members);
            long cost = System.currentTimeMillis() - bp;
            if (KGLog.DEBUG) KGLog.print("liucg", "cost =" + cost);

        } else {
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

    /**
     * With member info, only the mute flag decides. Without it, group status 1 blocks speaking.
     */
    private boolean isSpeakAllowed() {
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
        openGroupMembers(teamFollow);
    }

    /**
     * isForAt decides whether selection is enabled on the members page; select mode itself is
     * always on.
     */
    private void openGroupMembers(boolean isForAt) {
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        if (groupInfo != null) {
            Bundle data = new Bundle();
            data.putInt("groupid", groupInfo.getGroupId());
            data.putInt("memberid", UserEnvironment.getUserId());
            data.putBoolean("select_mode", true);
            data.putBoolean("select_mode_enable", isForAt);
            startFragment(KuqunGroupMembersFragment.class, data);
        }
    }

    /**
     * One dialog is reused. A showing instance is dismissed before being reconfigured, and it
     * closes only through its single button.
     */
    private void showTipDialog(CharSequence message, boolean showError) {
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
        if (getGroupInfo() == null || getMemberInfo() == null || getGroupInfo().getGroupType() != 1) {
            return;
        }
        final long statisticsEndTime = System.currentTimeMillis();
        boolean todayMemberActiveLimit = getMemberInfo().memberActiveLimit > 0;
        boolean memberActiveTopLimit = getMemberInfo().memberActiveTop >= getMemberInfo().memberActive;
        boolean todayGroupActiveLimit = getGroupInfo().getGroupActiveLimit() > 0;
        boolean groupAcitveTopLimit = getGroupInfo().getGroupActiveTop() > 0;
        boolean listenOnSongTimeLimit = false;
        // Integer division truncates, so 60,999 ms gives 60 and fails the test; at least 61 s is
        // needed. For example, 90,500 ms gives 90 and passes.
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
            // Restarting the window here means the next report needs another full minute from now.
            // A new live status restarts it even when no report is sent.
            if (listenOnSongTimeLimit || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
                lastLiveTime = System.currentTimeMillis();// 记录初始化时间
            }

            if (listenOnSongTimeLimit) {
                if (KGLog.DEBUG) {
                    KGLog.print("statisticsActiveDegree KuQunChatFragment", "开始上报活跃度");
                }
                final KunQunChatGroupInfo groupInfo = getGroupInfo();
                // A new single-thread executor is made per report. The protocol call blocks, so it
                // must stay off the UI thread.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 上报活跃度
                        if (groupId > 0) {
                            KuQunActiveInfoProtocol protocol = new KuQunActiveInfoProtocol();
                            CountTuple info = protocol.getActiveInfo(UserEnvironment.getUserId(), groupId);
                            if (info != null) {
                                if (getMemberInfo() == null) {
                                    return;
                                }
                                if (groupInfo == null) {
                                    return;
                                }
                                // Tuple mapping: first is group active, second is member active,
                                // third is member limit, fourth is group limit. These fields are
                                // written from the worker thread; only the panel refresh goes back
                                // to the UI thread.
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
        panel.updateView(member, groupInfo);
    }

    /**
     * Skipped when the title is empty, group info is missing, or the group type is 3.
     */
    private void updateCountText(OnlineTipEntity event) {
        if (event != null && !TextUtils.isEmpty(event.getTitle()) && getGroupInfo() != null
                && getGroupInfo().getGroupType() != 3) {
            final String text = event.getTitle();
            final String sub = event.getSubTitle();

            countText2.setText(text);

            // Posted so the tip is added after the current UI work. It uses the count text's paint
            // so the tip matches its style.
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

    private void stopOnlineTip() {
        if (onlineTipView != null) {
            onlineTipView.startAnimation();
        }
    }

    private void setOnlineTipVisible(boolean visible) {
        if (onlineTipView != null) {
            onlineTipView.updateVisibility(visible);
        }
    }

    private boolean isLiveGroup() {
        return getGroupInfo() != null && getGroupInfo().getGroupType() == 1;
    }

    private boolean isCurrentFragment() {
        return getCurrentFragment() == this;
    }

    /**
     * Tips show only while the side panel is hidden and the fragment is not covered; isTipShowable
     * also needs a message handler.
     */
    private boolean canShowTip() {
        return (groupInfoView == null || !groupInfoView.isShowing()) && !covered;
    }

    private boolean isTipShowable() {
        return canShowTip() && hasMsgHandler;
    }
}
