package com.zaltatro.android.kuqun.kuqunchat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zaltatro.android.app.msgchat.MsgChatCallback;
import com.zaltatro.android.common.utils.VolumeUtils;
import com.zaltatro.android.kuqun.KuqunTraceUtil;
import com.zaltatro.android.kuqun.djsonglist.manager.DjSongManager;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.MessageGroup;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgCallbackStub;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.service.ipc.callback.ServiceCallback;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.database.KuQunMemberDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Group chat screen. Loading and sending run on a work handler, UI updates on mUiHandler, and
 * player, message-center and broadcast callbacks reach it through weak references.
 */
public class KuQunChatFragment extends KuqunChatBaseFragment implements
        View.OnClickListener, MsgChatCallback, GroupDialogCallback,
        KuqunChatPresenter.Callback, KuqunChatView, KuqunChatCallback {

    /**
     * Static and shared; PlayerCallback writes to it whether or not this fragment is alive.
     */
    public static ChatLimitState sInstance;
    private KGTransImageButton transImageButton;
    private TextView mTopTipView;
    private TextView mBottomTipView;
    private FrameLayout containerLayout;
    public KuqunMsgChatAdapter chatAdapter;
    private KuqunChatPlayerPresenter presenter;
    private String enterSource;
    private int unreadCount;
    private boolean initialized;
    private int groupStatus;
    public String kuqunKey;
    public long lastLiveTime;
    private long startTime;
    private KuqunTopMenuDelegate chatController;
    private WorkHandler workHandler;
    private UiHandler mUiHandler;
    private String draftText;
    private boolean firstLoad = true;
    private boolean isLiveStatus = false;
    public boolean isDjMode = false;
    private Long lastActiveTime = 0L;
    /**
     * volatile so a write on one thread is seen by reads on the others.
     */
    private volatile boolean active;
    private TraceReporter followCallback;
    private FollowJoinController followGroup;
    public ServiceCallback serviceCallback;
    /**
     * Checked by the work handler and the receiver to stop work after exit.
     */
    boolean exited;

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
            return KuqunTraceEvents.sidebarJoinClick;
        }

        @Override
        protected void onFollowStateChanged(boolean followed, boolean joined) {
            // Both the trace follow state and the tip views take the followed flag.
            KuQunChatFragment.this.followCallback.setFollowed(followed);
            KuQunChatFragment.this.setJoinState(followed);
        }

        @Override
        protected void applyButtonState(KuqunJoinFollowButtonGroup group,
                                        boolean joined) {
            super.applyButtonState(group, joined);
            // The join button is hidden once the user has joined.
            group.setJoinButtonVisible(!joined);
        }
    }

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

        /**
         * Reports the enter-chat event once, and only after room id, member count and follow state
         * have all been set, in any order. reset() must run before it can report again.
         */
        private void reportIfReady() {
            if (traced || roomId == null || memberNum == null || followed == null) {
                // not ready
                return;
            }
            EasyTraceTask task = new EasyTraceTask(EasyTraceKeys.kuqunEnterChatPage);
            // The room id is part of the source path, so each room reports under its own source.
            task.setSource("/酷群/进入群聊页/酷群" + roomId);
            task.setIvar1(String.valueOf(memberNum));
            task.setIvarr2(followed ? "1" : "0");
            BackgroundServiceUtil.trace(task);
            traced = true;
        }
    }

    private void setJoinState(boolean joined) {
        // The top tip shows while not joined and the bottom tip once joined. Either view may be
        // absent, and is then skipped.
        if (mTopTipView != null)
            mTopTipView.setVisibility(joined ? View.GONE : View.VISIBLE);

        if (mBottomTipView != null)
            mBottomTipView.setVisibility(joined ? View.VISIBLE : View.GONE);
    }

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
            // The fragment is held weakly and may already be collected. Once it is collected or
            // has exited, queued work is dropped without running.
            if (fragmentRef.get() == null) {
                return;
            }
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment.exited) {
                return;
            }

            if(KGLog.DEBUG)
                KGLog.d("BLUE", "kuqunchat: workhandler : " + msg.what + " start");


            if (msg.what == 3) {

            } else if (msg.what == 5) {
                // 获取新消息
                Object state = msg.obj;
                if (state != null && state instanceof Long) {
                    // Handler matches the object by identity, so this drops other queued requests
                    // that carry this same Long instance. The burst then becomes one load of up to
                    // 20 messages.
                    removeMessages(msg.what, state);
                    long lastMsgId = (Long) state;
                    fragment.loadMessagesSince(lastMsgId, 20);
                }
            } else if (msg.what == 6) {
                // 发送文本消息
                MessageGroup message = (MessageGroup) msg.obj;

                // Empty or null text is not sent.
                if (!TextUtils.isEmpty(message.getText())) {
                    KuqunMessageSender.sendTextToUsers(message.getText(), message.getTargets(),
                            fragment.getGroupId(), fragment.isVisitor());
                }

            } else if (msg.what == 7) {
                // 发送图片消息
                String imagePath = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(imagePath)) {
                    KuqunMessageSender.sendImage(imagePath, fragment.getGroupId(), fragment.isVisitor());
                }
            } else if (msg.what == 16) {// 发送多张图片消息
                List imagePathInfos = (List) msg.obj;
                // A batch needs at least one path; null or empty lists are ignored.
                if (imagePathInfos != null && imagePathInfos.size() >= 1) {
                    KuqunMessageSender.sendImages(imagePathInfos, fragment.getGroupId(), fragment.isVisitor());
                }

            } else if (msg.what == 8) {
                // 发送位置消息
                KuqunLocationInfo locationInfo = (KuqunLocationInfo) msg.obj;

                if (locationInfo != null) {
                    // A location is sent only when an address is present.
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
                    // A "no more" error code or an empty page sends UI message 7 and stops, so
                    // nothing is reversed or converted.
                    if (result.errorCode == MsgListEntity.ERR_SERVER_NO_MORE || result.entities.size() == 0) {//没有更多数据
                        Log.e("liucg", "ERR_SERVER_NO_MORE");
                        Message msg2 = fragment.mUiHandler.obtainMessage();
                        msg2.what = 7;
                        fragment.dispatchMessage(msg2);
                        return;
                    }
                    // The msgid comes from the last entity in server order, taken before the
                    // reverse below. After the reverse that same entity is first in the list.
                    fragment.restoreTime(((MsgEntity) result.entities.get(result.entities.size() - 1)).msgid);
                    List<MsgEntity> msgEntities = result.entities;
                    Collections.reverse(msgEntities);
                    Log.e("liucg", "msgEntities = " + msgEntities.size());
                    if (CollectionUtils.isNotEmpty(msgEntities)) {
                        List<KuqunMsgEntityForUI> chatMsgEntityList = KuqunMsgEntityForUI
                                .fromEntities(msgEntities);
                        KuQunGroupMembersManager.fillMemberInfo(chatMsgEntityList, true);
                        Message msg2 = fragment.mUiHandler.obtainMessage();
                        msg2.what = 14;
                        msg2.obj = chatMsgEntityList;
                        fragment.dispatchMessage(msg2);
                    }
                } else {
                    Log.e("liucg", "获取未读消息失败");
                    Message msg2 = fragment.mUiHandler.obtainMessage();
                    msg2.what = 7;
                    fragment.dispatchMessage(msg2);
                    return;
                }

            } else if (msg.what == 10) {
                MsgEntity[] msgEntities = (MsgEntity[]) msg.obj;
                fragment.onNewMessages(msgEntities, false);
            } else if (msg.what == 11) {
                MsgEntity[] msgEntities = (MsgEntity[]) msg.obj;
                fragment.onNewMessages(msgEntities, true);
            } else if (msg.what == 12) {
                // 播放器状态变化
                Message msg2 = fragment.mUiHandler.obtainMessage();
                msg2.what = 3;
                msg2.arg1 = msg.arg1;
                msg2.arg2 = msg.arg2;
                // The playing info is attached only while kuqun playback is active; otherwise obj
                // stays null.
                if (PlaybackServiceUtil.isKuqunPlaying()) {
                    msg2.obj = PlaybackServiceUtil.getKuqunPlayingInfo();
                }
                fragment.dispatchMessage(msg2);

            } else if (msg.what == 13) {
                long t1 = System.currentTimeMillis();
                KuQunMember currentKuqunMember = KuQunMemberDao.getMember(UserEnvironment.getUserId(), fragment.getGroupId());
                fragment.recordElapsed("getMyMemberInfo", t1);
                // With no local member row, or a join status of 0, only group data is loaded and
                // the enter-chat APM span ends as unsuccessful. The member list and role info are
                // skipped.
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
                fragment.recordElapsed("getOtherMemberInfo", t2);
                KuQunGroupMembersManager.getInstance().setMembers(members, fragment.getGroupId());

                KuqunRoleUtils myinfoEntity = new KuqunRoleUtils();
                // A group status of 1 forces role 3, whatever role is stored for the member.
                myinfoEntity.role = fragment.groupStatus == 1 ? 3 : currentKuqunMember.getRole();
                myinfoEntity.nickName = currentKuqunMember.getNickName();
                myinfoEntity.joinStatus = currentKuqunMember.getJoinStatus();
                myinfoEntity.joinTime = currentKuqunMember.getJoinTime();
                myinfoEntity.memberCount = members.size();
                // memberList is a separate list holding the same members. The members field set
                // further down refers to the DAO list itself.
                myinfoEntity.memberList = new ArrayList<KuQunMember>();
                myinfoEntity.memberList.addAll(members);

                fragment.setMemberData(myinfoEntity, members);
                myinfoEntity.members = members;
                fragment.applyChatInfo(myinfoEntity);
                fragment.loadGroupData();
                fragment.waitForFragmentFirstStart();
                fragment.requestRefresh2();
            } else if (msg.what == 14) {
                // UI message 7 is sent only after the fragment's first start has run.
                fragment.waitForFragmentFirstStart();
                fragment.mUiHandler.sendMessage(fragment.mUiHandler.obtainMessage(7));
            } else if (msg.what == 17) {
                if (PlaybackServiceUtil.getKuqunDjLiveStatus()) {
                    int current = DeviceUtils.getMusicVolume(fragment.getContext());
                    int max = VolumeUtils.getMaxMusicVolume(fragment.getContext());
                    // Maps the music stream volume onto a range of -5 to 5 with integer division:
                    // 0 gives -5 and max gives 5, and 7 of 15 gives 70 / 15 = 4, minus 5 = -1. The
                    // second argument stays fixed at 5.
                    int volume = current * 10 / max - 5;
                    PlaybackServiceUtil.setMusicVolumeForKuqunRtmp(volume, 5);
                }
            }
        }

    }

    private static class SysMsgCallback extends MsgCallbackStub {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public SysMsgCallback(final KuQunChatFragment instance) {
            fragmentRef = new WeakReference<KuQunChatFragment>(instance);
        }

        @Override
        public int handleSysMessages(MsgEntity[] msgs, boolean isUnread,
                                     int remainCount) throws RemoteException {
            if (KGLog.DEBUG)
                KGLog.d("liucg torahlog", "sysCallback:" + msgs.length + "|msgs[0]:" + msgs[0].message);

            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return 0;
            }

            if (!CollectionUtils.isNotEmpty(msgs)) {
                return 0;
            }

            boolean used = fragment.filterGroupMessages(msgs);
            boolean isTop = fragment.getCurrentFragment() instanceof KuQunChatFragment;
            // Returns 3 only when the messages were used and this chat is the top, resumed
            // fragment. Otherwise it returns 1, and 0 when the fragment is gone or there are no
            // messages.
            if(!isTop || !fragment.isResumed() || !used){
                return 1;
            }
            return 3;
        }
    }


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
                // sInstance is static and is updated even after the fragment is gone. The first
                // argument tells it whether a live fragment was there.
                sInstance.setLimits(true, callBackType, 0);
                return;
            }
            sInstance.setLimits(false, callBackType, 0);
            if(KGLog.DEBUG)
            KGLog.log("callBackType:" + callBackType);
            if(KGLog.DEBUG)
            KGLog.info("wuThread", "mPlayerCallback is alive" + fragment.isAlive());
            // Play-state changes go to the work handler as message 12 with the callback type in
            // arg2. That handler passes the same args to UI message 3.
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

            // Drops any song-name update still pending, so only the latest name reaches the UI.
            fragment.getUiHandler()
                    .removeMessages(20);
            fragment.dispatchMessage(fragment.getUiHandler()
                    .obtainMessage(20, songName));
            if (flag) {
                KunQunChatGroupInfo info = fragment.getGroupInfo();
                // The live time is stamped only when flag is set, the id is positive and equals
                // this group, and group info is loaded.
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
                    // Retries the group load only after the first broadcast, and only when no
                    // valid group has been loaded yet.
                    if (!firstConnect && !fragment.hasValidGroup() && fragment.hasNoGroup()) {
                        if (KGLog.DEBUG)
                            KGLog.d("liucg", "!fragment.hasGetInfoDone()");
                        fragment.presenter.refreshKuqunPlayer();
                        fragment.loadGroupData();
                        fragment.lastActiveTime = System.currentTimeMillis();
                    }
                    // Reloads group info, group data and fans rank at most once per 60 seconds
                    // after a reconnect. The branch above also stamps lastActiveTime, so a reload
                    // it has just done keeps this one from firing on the same broadcast.
                    if (!firstConnect && System.currentTimeMillis() - fragment.lastActiveTime > 60_000) {
                        fragment.lastActiveTime = System.currentTimeMillis();
                        // After a reconnect the next load counts as a first load only when kuqun
                        // live status is off.
                        fragment.firstLoad = !PlaybackServiceUtil.getKuqunLiveStatus();
                        fragment.loadGroupInfoAsync(false);
                        fragment.loadGroupData();
                        fragment.loadFansRank();
                    }
                    // The first connectivity broadcast after registration only clears this flag.
                    // Neither reload branch runs for it.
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
                    // Reports activity at most once every 5 seconds while kuqun is playing, and
                    // stamps lastLiveTime each time.
                    if (PlaybackServiceUtil.isKuqunPlaying() && (System.currentTimeMillis() - fragment.lastLiveTime > 5000)) {
                        fragment.reportActiveDegree(true, fragment.getGroupId());
                        fragment.lastLiveTime = System.currentTimeMillis();
                    }
                    if (fragment.mUiHandler != null) {
                        // Collapses bursts of playback broadcasts into one UI message 26, sent 100
                        // ms after the last one.
                        fragment.mUiHandler.removeMessages(26);
                        fragment.mUiHandler.sendEmptyMessageDelayed(26, 100);
                    }
                } else {
                    if (KGLog.DEBUG)
                        KGLog.d("yabin", "isFragmentFirstStartInvoked not called");
                    // Until the first start has run, only lastLiveTime is kept current, and only
                    // when kuqun is both selected and playing.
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
                // Reapplies live and DJ state only for live groups, and only while the controller
                // exists and the fragment has not exited.
                if (fragment.getChatController() != null && fragment.isLiveGroup() && !fragment.exited) {
                    if (fragment.isLiveStatus) {
                        if (!PlaybackServiceUtil.getKuqunLiveStatus()) {
                            fragment.showToast("语音直播已断开");
                        }
                    }
                    fragment.updateLiveViews(fragment.getMemberInfo());
                    // DJ mode follows the live status that was recorded before the playback
                    // service came up.
                    fragment.isDjMode = fragment.isLiveStatus;
                    fragment.getChatController().updateDjButtons(fragment.isDjMode, true);
                    // A play status of 1 sets the controller to not playing; any other value sets
                    // it to playing.
                    fragment.getChatController().setPlayingState(!(fragment.getGroupInfo().getPlayStatus() == 1));
                    fragment.getChatController().dismissMoreMenu();
                    fragment.getChatController().refreshPlayState();
                    if (fragment.chatAdapter != null) {
                        fragment.chatAdapter.registerVoiceCallback();
                    }
                    // These playback-service mode flags are set on a background executor, not on
                    // the receiver's thread.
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
                if (fragment.workHandler != null) {
                    // Debounces volume changes to 50 ms. This applies only to the user's own
                    // membership, and only once the work handler exists.
                    fragment.workHandler.removeMessages(17);
                    fragment.workHandler.sendEmptyMessageDelayed(17, 50);
                }
            }
        }
    }


    private static class GlobalLayoutScroller implements
            ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment instance) {
            fragmentRef = new WeakReference<KuQunChatFragment>(instance);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.msgListView == null) {
                return;
            }

            // 滚动到底部，随后延迟移除监听
            // 记录当前的listview
            final MsgListView listView = fragment.msgListView;
            // Every layout pass while the listener is attached scrolls to the bottom. Each pass
            // also posts a removal 500 ms later, so the chat stays pinned to the bottom through
            // layouts in that window.
            listView.scrollToBottom();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Below API 16 only the older removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        listView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(
                                        GlobalLayoutScroller.this);
                    } else {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                        GlobalLayoutScroller.this);
                    }
                }
            }, 500);

        }

    }

    /**
     * 消息批
     */
    static class MsgBatch {
        int msgType;
        List<KuqunMsgEntityForUI> entities;
        int position;
        boolean append;

        public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities, int position, boolean append) {
            this.msgType = msgType;
            // Negative positions are clamped to 0, so position is never below zero.
            if (position >= 0) {
                this.position = position;
            } else {
                this.position = 0;
            }
            this.entities = entities;
            this.append = append;
        }
    }
}
