package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zaltatro.android.app.msgchat.ChatMsgListener;
import com.zaltatro.android.kuqun.KuqunApmHelper;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribute.ContributeStatusEvent;
import com.zaltatro.android.kuqun.detail.model.DetailItem;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.activate.ActivateGroupHelper;
import com.zaltatro.android.kuqun.kuqunMembers.events.KuqunStatusEvent;
import com.zaltatro.android.kuqun.kuqunMembers.events.MemberDialogDismissEvent;
import com.zaltatro.android.kuqun.kuqunMembers.events.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberMessage;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunEntry;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberTipInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MessageGroup;
import com.zaltatro.android.kuqun.kuqunchat.event2.ActiveHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.CountHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.EmptyHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntPair;
import com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo;
import com.zaltatro.android.kuqun.kuqunchat.events.LocationInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.StringHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.MemberLoginChatRequest;
import com.zaltatro.android.kuqun.kuqunchat.widget.WidgetActionListener;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.apm.core.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.service.ipc.callback.ServiceCallback;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceAction;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.framework.common.util.KtvStringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;

/**
 * Group chat screen. It turns message-center callbacks and bus events into messages for its
 * handlers, and it keeps the join/follow views, member tips and group playback in step with the
 * group's state.
 */
public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener, ChatMsgListener, GroupDialogCallback, KuqunChatNotifier.Listener, ChatPageCallback, WidgetActionListener {
    private static boolean firstEnter = true;
    public String kuqunKey;
    private long groupId;
    private String groupName;
    private String currentName;
    private boolean isFirstLoadDone;
    private ChatMsgListener msgListener;
    private UiHandler uiHandler;
    private KuQunChatRightMenu groupInfoView;
    private KuqunTopMenuDelegate chatController;
    private KuqunPlayerPresenter presenter;
    private boolean groupInfoLoaded2;
    private TextView onlineTipText;
    private int unreadCount;
    private FrameLayout bottomLayout;
    private long groupId2;
    private TextView countText;
    private boolean followChecked;
    private FollowJoinController followGroup;
    private FollowStateHolder followCallback;
    /**
     * Follow controller for this screen. Following hides the join button, and every follow change
     * updates the stored follow state before the join view.
     */
    private final class FollowCallback extends FollowJoinController {
        @Override
        protected TraceAction getFollowTraceEvent() {
            return KuqunTraceEvents.followClick;
        }

        @Override
        protected TraceAction getUnfollowTraceEvent() {
            return KuqunTraceEvents.unfollowClick;
        }

        @Override
        protected TraceAction getJoinTraceEvent() {
            return KuqunTraceEvents.sidebarJoinClick;
        }

        @Override
        protected void onFollowStateChanged(boolean isFollow, boolean fromBroadcast) {
            // The holder is updated before setJoinState, so anything the join view reads sees the
            // new state.
            followCallback.setFollowed(isFollow);
            setJoinState(isFollow);
        }

        @Override
        protected void applyButtonState(KuqunJoinFollowButtonGroup group, boolean isFollow) {
            super.applyButtonState(group, isFollow);
            // The join button shows only while the group is not followed.
            group.setJoinButtonVisible(!isFollow);
        }
    }

    public ServiceCallback serviceCallback;
    private boolean hasMsgHandler = false;
    public ExecutorService ioExecutor;
    private boolean firstLoad = true;
    private boolean isSongRequestShown = false;
    private volatile boolean active;
    private boolean emptyShown;

    /**
     * One batch of UI messages. A negative position is clamped to 0, so -3 becomes 0. Zero and
     * above are kept as given.
     */
    static class MsgBatch {
        public MsgBatch(int type, List<KuqunMsgEntityForUI> entities, int position, boolean append) {
            if (position < 0) {
                position = 0;
            }

            this.msgType = type;
            this.entities = entities;
            this.position = position;
            this.append = append;
        }

        int msgType;
        List<KuqunMsgEntityForUI> entities;
        int position;
        boolean append;
    }

    private Long lastClickTime = Long.valueOf(0L);

    // Scrolls the message list once after layout, then unregisters itself.
    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;
        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.msgListView != null) {
                MsgListView listView = fragment.msgListView;
                listView.scrollToBottom();
                // The listener stays registered for 500 ms, so layouts in that window also scroll
                // to the bottom. The weak reference keeps a pending listener from holding the
                // fragment.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Below API 16 only the older removeGlobalOnLayoutListener exists.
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
     * Does nothing once the executor is shut down. On the executor thread it runs login, player
     * refresh, history load, saving the current play queue and then group playback. Saving comes
     * before playKuqunGroup so the queue is stored before group playback starts.
     */
    private void loadMembersAsync() {
        if (!this.ioExecutor.isShutdown()) {
            this.ioExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    (new MemberLoginChatRequest()).sendMemberLogin(getGroupId(), UserEnvironment.getUserId(), UserEnvironment.getSessionToken(), UserEnvironment.getSessionKey(), UserManager.getInstance().getLoginExtra());
                    KuQunChatFragment.this.presenter.refreshKuqunPlayer();
                    KuQunChatFragment.this.beginGetHistoryMsg(false);
                    KuQunChatFragment.this.savePlayQueueBeforeEnter();
                    KuQunChatFragment.this.playKuqunGroup(KuQunChatFragment.this.getGroupId(), KuQunChatFragment.this.groupName, KuQunChatFragment.this.currentName, 1);
                }
            });
        }

    }

    /**
     * A null message or a missing secondary handler drops the call. Otherwise it posts a one-item
     * list with send state 1 (what 4, arg2 3) and clears isFirstLoadDone.
     */
    public void handleNewMessage(long id, MsgEntity msg, int what) {
        if (msg != null && this.getSecondaryHandler() != null) {
            KuqunMsgEntityForUI entityForUI = new KuqunMsgEntityForUI(msg);
            entityForUI.setMsgId(id);
            entityForUI.setSendState(1);
            KuqunMemberHelper.fillSenderInfo(entityForUI);
            List<KuqunMsgEntityForUI> list = new ArrayList<>();
            list.add(entityForUI);
            this.isFirstLoadDone = false;
            Message private_msg = this.getSecondaryHandler().obtainMessage();
            private_msg.what = 4;
            private_msg.arg2 = 3;
            private_msg.obj = list;
            private_msg.sendToTarget();
        }

    }

    /**
     * Send state is 2 on success and 3 on failure. Type 105 is posted as a one-item list (what 4,
     * arg2 2). Every other type is posted as a single entity (what 5). With a null message, an
     * empty entity that carries only the id is posted with state 3. The error codes then pick a
     * toast or a stale refresh.
     */
    public void handleMsgResult(long id, MsgEntity msg, boolean success, int error_id, int resultCode) {
        if (this.getSecondaryHandler() != null) {
            KuqunMsgEntityForUI entityForUI;
            if (msg != null) {
                entityForUI = new KuqunMsgEntityForUI(msg);
                entityForUI.setMsgId(id);
                if (success) {
                    entityForUI.setSendState(2);
                } else {
                    entityForUI.setSendState(3);
                }

                KuqunMemberHelper.fillSenderInfo(entityForUI);
                if (msg.msgtype == 105) {
                    List<KuqunMsgEntityForUI> list = new ArrayList<>();
                    list.add(entityForUI);
                    this.isFirstLoadDone = false;
                    this.getSecondaryHandler().obtainMessage(4, 0, 2, list).sendToTarget();
                } else {
                    this.getSecondaryHandler().obtainMessage(5, entityForUI).sendToTarget();
                }
            } else {
                MsgEntity msgEntity = new MsgEntity();
                entityForUI = new KuqunMsgEntityForUI(msgEntity);
                KuqunMemberHelper.fillSenderInfo(entityForUI);
                entityForUI.setMsgId(id);
                entityForUI.msgid = id;
                entityForUI.setSendState(3);
                this.getSecondaryHandler().obtainMessage(5, entityForUI).sendToTarget();
                if (error_id == 3202) {
                    this.showToast("操作太过频繁，请稍后重试");
                } else if (error_id == 2040) {
                    this.refreshIfStale();
                }
            }
        }

    }

    /**
     * Keeps only types 154, 150 and 156 whose JSON "groupid" equals this group. Returns true only
     * when at least one is kept and dispatched. A null or empty array, or no main handler, returns
     * false.
     */
    public boolean filterGroupMessages(MsgEntity[] msgEntities) {
        boolean containGroupTxtMsg = false;
        if (CollectionUtils.isNotEmpty(msgEntities) && this.getMainHandler() != null) {
            List<KuqunMsgEntityForUI> messages = new ArrayList<>();
            for (MsgEntity msgEntity : msgEntities) {
                if (msgEntity.msgtype != 154 && msgEntity.msgtype != 150 && msgEntity.msgtype != 156) {
                    continue;
                }

                // Unparsable JSON leaves -1, so the message is dropped unless the group id is -1.
                int msgId = -1;

                try {
                    JSONObject jsonObject = new JSONObject(msgEntity.message);
                    msgId = jsonObject.optInt("groupid", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Type 150 is only shown to managers of this group.
                if (msgId == this.getGroupId() && (msgEntity.msgtype == 154 || msgEntity.msgtype != 150 || this.getMemberInfo() != null && KuqunRoleInfo.isManagerRole(this.getMemberInfo().role))) {
                    KuqunMsgEntityForUI entityForUI = new KuqunMsgEntityForUI(msgEntity);
                    messages.add(entityForUI);
                }
            }

            if (messages.size() > 0) {
                containGroupTxtMsg = true;
                Message private_msg = this.getSecondaryHandler().obtainMessage();
                private_msg.what = 4;
                private_msg.arg2 = 1;
                private_msg.obj = messages;
                this.dispatchMessage(private_msg);
            }
        }

        return containGroupTxtMsg;
    }

    /**
     * Only types 116 and 124 are handled. For 124, action 1 sets role 1 and hasManager. Any other
     * action clears hasManager and updates the admin state. A refresh is requested only when the
     * change is about another user. Tips need a matching group and hasMsgHandler.
     */
    private void handleMemberMessages(MsgEntity[] entities) {
        for (MsgEntity msg : entities) {
            if (msg != null && (msg.msgtype == 116 || msg.msgtype == 124)) {
                MemberMessage memberMessage = new MemberMessage(msg.message);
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

    /**
     * Builds "<role prefix><trimmed name><entered/left>". For example, role 2 entering gives "管理员"
     * + name + "进入群聊". On entry the role comes from the message. On leave it comes from the cached
     * member and stays 0 when that member is not found. A tip is posted only for entries, or when
     * a role-1 member leaves.
     */
    private void showMemberTip(MemberMessage memberMessage, String displayName) {
        int action = memberMessage.getAction();
        int role = 0;
        StringBuilder builder = new StringBuilder();
        builder.append(KtvStringUtil.trimName(displayName));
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

        // The prefix is inserted at index 0 after the name is appended, so it comes first. Any
        // role other than 0–2 gets "游客".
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

        if (action == 1 || role == 1) {
            // The tip keeps the untrimmed name, while the text uses the trimmed one.
            MemberTipInfo tipInfo = new MemberTipInfo(displayName, builder.toString());
            if (KGLog.DEBUG) {
                KGLog.logDebug("chatlog KuQunChatFragment", "handlerMemberOnlineMessage --- tipInfo:" + tipInfo);
            }

            this.dispatchMessage(this.getSecondaryHandler().obtainMessage(23, tipInfo));
        }

    }

    /**
     * Order of choice: group nickname, cached nickname, the message's nickname, and finally the
     * user id as text.
     */
    private String getMemberDisplayName(MemberMessage msg) {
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

    /**
     * Same order as above, but with no message to fall back on. The last resort is the user id.
     */
    private String getSelfDisplayName() {
        String name = String.valueOf(UserEnvironment.getUserId());
        KuQunMember kuQunMember = KuqunMemberHelper.getMember(UserEnvironment.getUserId());
        if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getGroupNickname())) {
            name = kuQunMember.getGroupNickname();
        } else if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getNickname())) {
            name = kuQunMember.getNickname();
        }

        return name;
    }

    /**
     * An empty or null hash reports an APM error and ends trace 40103 as failed, and nothing is
     * posted. Otherwise it marks the stage and posts what 6 with the hash and song list.
     */
    private void sendDelayedStart(String startHash, ArrayList<KuqunEntry> mixSongList) {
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

    /**
     * Only events for this screen's chat type are handled. The trace is sent after the UI message
     * is posted.
     */
    public void onEvent(LocationInfoEvent event) {
        if (event != null) {
            if (event.getLocationInfo() != null) {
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

    /**
     * The local role and manager flag change only when the dialog was about the current user. The
     * flag mirrors the role: 1 for manager roles, 0 otherwise. The join state is refreshed for
     * every event.
     */
    public void onEvent(MemberDialogDismissEvent event) {
        if (event != null) {
            KuqunRoleInfo memberInfo = this.getMemberInfo();
            if (memberInfo != null && event.userId == UserEnvironment.getUserId()) {
                memberInfo.role = event.role;
                if (KuqunRoleInfo.isManagerRole(memberInfo.role)) {
                    memberInfo.setManagerFlag(1);
                } else {
                    memberInfo.setManagerFlag(0);
                }
            }

            this.followGroup.refreshJoinState(event.role, this.getGroupInfo().getJoinState());
        }
    }

    /**
     * Group id 0 is ignored. Playback is torn down only when this group is the one playing.
     * Streaming is stopped only for network play. The fragment finishes whenever the ids match.
     */
    public void onEvent(IntHolder event) {
        if (event != null && event.getGroupId() != 0) {
            if (KGLog.DEBUG) {
                KGLog.logInfo("kqdebug", "KuQunChatFragment-->onEvent,event.getGroupid()=" + event.getGroupId() + "tgetGroupID=" + this.getGroupId() + "tPlaybackServiceUtil.getCurrentKuqunId()" + PlaybackServiceUtil.getCurrentKuqunId());
            }

            if (event.getGroupId() == this.getGroupId()) {
                if (PlaybackServiceUtil.isKuqunPlaying() && event.getGroupId() == PlaybackServiceUtil.getCurrentKuqunId()) {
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

    /**
     * Empty nicknames are ignored. Otherwise the side panel, the member cache and the playback
     * service all get the new name.
     */
    public void onEvent(StringHolder event) {
        if (event != null && !TextUtils.isEmpty(event.getNickname())) {
            this.groupInfoView.setSelfNickname(event.getNickname());
            KuqunMemberHelper.updateSelfNickname(event.getNickname());
            PlaybackServiceUtil.setKuqunMemberNickName(event.getNickname());
        }
    }

    public void onEvent(CountHolder holder) {
        if (holder != null) {
            this.getGroupInfo().memberCount = holder.count;
            this.updateGroupInfo(this.getGroupInfo());
        }
    }

    /**
     * currentName holds the last image URL. The song is replayed only when the controller still
     * shows currentName and the URL changed. currentName is updated after that comparison, so the
     * check sees the old value.
     */
    public void onEvent(DetailItem event) {
        if (event != null) {
            if (this.getGroupInfo() != null) {
                if (this.getGroupInfo().getGroupId() == event.getGroupId()) {
                    if (this.chatController.getCurrentName().equals(this.currentName) && !this.currentName.equals(event.getImageUrl())) {
                        this.playKuqunSong(event.getImageUrl());
                        this.getSidePanel().loadGroupImage(event.getImageUrl());
                    }

                    this.getGroupInfo().setImageUrl(event.getImageUrl());
                    this.currentName = event.getImageUrl();
                }
            }
        }
    }

    /**
     * Reloads only when the screen becomes active while the join view was shown. The flag is
     * cleared first, so a second event does not reload again.
     */
    public void onEvent(ActiveHolder holder) {
        if (holder.active && this.emptyShown) {
            this.emptyShown = false;
            this.loadMembersAsync();
            this.loadGroupData();
        }
    }

    /**
     * Runs off the main thread. Sorting works on a copy of the online list. The count is applied
     * on the UI thread only while the fragment is alive. isLocalCountPreferred picks between the
     * local size and event.second.
     */
    public void onEventBackgroundThread(IntPair event) {
        ArrayList members = new ArrayList<>(KuQunGroupMembersManager.getInstance().getOnlineMembers());
        KuqunChatUtils.sortAndFilterMembers(members);
        if (members != null && !members.isEmpty()) {
            this.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    if (KuQunChatFragment.this.isAlive()) {
                        if (!KuQunGroupMembersManager.isLocalCountPreferred(members.size(), event.second)) {
                            KuQunChatFragment.this.getChatController().updateOnlineCount(event.second);
                        } else {
                            KuQunChatFragment.this.getChatController().updateOnlineCount(members.size());
                        }
                    }

                }
            });
        }
    }

    /**
     * Waits for the first start before touching member info. The lists are copied from the
     * manager. Member tips are processed only when the online members changed.
     */
    public void onEventBackgroundThread(MemberMessageEvent event) {
        this.waitForFragmentFirstStart();
        MsgEntity[] entities = event.messages;
        if (event.onlineMembersChanged) {
            this.getMemberInfo().onlineMembers = new ArrayList<>(KuQunGroupMembersManager.getInstance().getOnlineMembers());
            if (entities != null && entities.length > 0) {
                this.handleMemberMessages(entities);
            }
        }

        if (event.memberListChanged) {
            this.getMemberInfo().memberList = new ArrayList<>(KuQunGroupMembersManager.getInstance().getMemberList());
            this.requestRefresh2();
        }
    }

    /**
     * Starts live playback at most once. firstLoad is cleared before the call. It also needs
     * loaded group info, known member info, a non-guest role and a live group.
     */
    public void onEventBackgroundThread(KuqunStatusEvent event) {
        this.waitForFragmentFirstStart();
        if (this.firstLoad && this.groupInfoLoaded2 && this.getMemberInfo() != null && !KuqunRoleInfo.isGuestRole(this.getMemberInfo().role) && this.isLiveGroup()) {
            this.firstLoad = false;
            PlaybackServiceUtil.startLivePlayForKuqun(this.getGroupInfo().getGroupId(), 0);
        }
    }

    public void onEventBackgroundThread(ContributeStatusEvent event) {
        if (event != null && event.groupId == this.getGroupId()) {
            this.refreshIfStale();
        }
    }

    /**
     * Does nothing without a view. Showing the join view hides the bottom layout, shows the button
     * only to guests, and sets emptyShown for a later reload. Hiding it does not clear emptyShown.
     */
    private void setJoinViewVisible(boolean visible) {
        if (this.getView() != null) {
            View joinLayout = this.getView().findViewById(R.id.kuqun_join_layout);
            if (visible) {
                TextView tv = (TextView) joinLayout.findViewById(R.id.kuqun_join_tip);
                this.bottomLayout.setVisibility(View.GONE);
                joinLayout.setVisibility(View.VISIBLE);
                Button btn = (Button) joinLayout.findViewById(R.id.kuqun_join_button);
                btn.setOnClickListener(this);
                if (this.getMemberInfo() != null) {
                    if (!KuqunRoleInfo.isGuestRole(this.getMemberInfo().role)) {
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
        helper.activateGroup(this.getGroupId(), true);
    }

    /**
     * The badge shows only for 21 to 100 unread: 20 is hidden, 100 is shown, 101 is hidden. The
     * count is logged on every call.
     */
    private boolean hasUnreadBadge() {
        Log.e("kqtrace", "unreadcount =" + this.unreadCount);
        return this.unreadCount > 20 && this.unreadCount <= 100;
    }

    private void updateUnreadBar() {
        if (this.hasUnreadBadge()) {
            this.onlineTipText.setText(this.unreadCount + "条未读消息");
            this.onlineTipText.setOnClickListener(this);
            this.onlineTipText.setVisibility(View.VISIBLE);
        } else {
            this.onlineTipText.setVisibility(View.GONE);
        }

    }

    private void requestRefresh() {
        this.uiHandler.obtainMessage(9).sendToTarget();
    }

    public void onEventMainThread(EmptyHolder event) {
        this.showSongRequest();
    }

    /**
     * Returns false while member info is unknown.
     */
    private boolean isSelfGuest() {
        return this.getMemberInfo() != null && KuqunRoleInfo.isGuestRole(this.getMemberInfo().role);
    }

}
