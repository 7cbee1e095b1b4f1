/*
 * Drives the member page's background work by posting numbered messages to a Handler bound to the
 * fragment's work looper. Codes 1 and 2 fetch friends and send invitations through the protocol
 * classes. Code 3 loads an invite link, code 4 computes a rank from chat messages, and code 5
 * requests rank data from the server. Each result is posted on the EventBus default instance for
 * the page to pick up. Code 4 chains into code 5 when it has members, and code 5 then posts the
 * event instead of code 4. Chat actions bypass the handler and go through MemberTaskManager.
 * release clears pending messages and cancels queued tasks.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.invite.InviteLinkResult;
import com.zaltatro.android.kuqun.invite.KuqunInfoLoader;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberDataSource;
import com.zaltatro.android.kuqun.kuqunMembers.event.FriendListEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.InviteResultEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberChatEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberRankEvent;
import com.zaltatro.android.kuqun.kuqunMembers.task.MemberChatTask;
import com.zaltatro.android.kuqun.kuqunMembers.task.MemberTaskManager;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.msgcenter.entity.ChatMessage;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制成员页的各种行为
 */
public class MemberActionController {

    /**
     * Kept strongly for the trace and progress-dialog calls made on the caller's thread; the
     * handler holds only a weak reference.
     */
    private DelegateFragment fragment;
    private MemberActionHandler handler = null;

    public MemberActionController(DelegateFragment dF) {
        fragment = dF;
        // Work runs on the fragment's work looper, so the network calls in handleMessage stay off
        // the caller's thread.
        handler = new MemberActionHandler(dF.getWorkLooper(), dF);
    }

    /**
     * Call when the page goes away: it drops every pending message and cancels every
     * MemberTaskManager task, including ones from other controllers.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        MemberTaskManager.getInstance().cancelAll();
    }

    /**
     * 请求酷狗好友信息
     *
     * @param groupId
     * @param memberId
     */
    public void requestFriends(int groupId, int memberId) {
        // Only the newest friend request stays queued; arg1 carries the group id, and case 1 uses
        // only that.
        handler.removeMessages(1);
        handler.obtainMessage(1, groupId, memberId).sendToTarget();
    }

    /**
     * 发送邀请信息
     * @param list
     * @param groupId
     * @param memberId
     */
    public void sendSelectedIds(List<FriendListResult.FriendItem> list, int groupId, int memberId) {
        // list.size() is evaluated here, so a null list throws before anything is queued.
        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_INVITE_KG_FRIEND,
                "酷狗好友 - " + list.size()));
        StringBuilder sb = new StringBuilder();
        for (FriendListResult.FriendItem item : list) {
            sb.append(item.getMemberId());
            sb.append(",");
        }
        // Drops the trailing comma: items 11 and 22 give "11,22," and then "11,22"; an empty list
        // makes this throw, so the list must hold at least one item.
        sb.deleteCharAt(sb.length() - 1);
        // A newer invitation replaces any still-pending one, so only the last selection is sent.
        handler.removeMessages(2);
        Bundle data = new Bundle();
        data.putString("ids", sb.toString());
        data.putInt("groupid", groupId);
        data.putInt("memberid", memberId);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * 微信好友邀请按钮
     * @param view
     * @param groupId
     */
    public void onWeChatFriendClick(View view, int groupId) {
        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_INVITE_WECHAT_FRIEND,
                "微信好友按钮"));
        boolean hasInternet = MusicStoreUtil.checkNetwork(fragment.getContext());
        if (hasInternet) {
            fragment.showProgressDialog();
            // arg1 carries the clicked view's id through to MemberChatEvent so the receiver can
            // tell which button started the load; without network nothing is queued and no dialog
            // is shown.
            handler.obtainMessage(3, view.getId(), groupId).sendToTarget();
        }
    }

    /**
     * QQ好友邀请按钮
     * @param view
     * @param groupId
     */
    public void onQqFriendClick(View view, int groupId) {
        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_INVITE_QQ_FRIEND, "QQ好友按钮"));
        boolean hasInternet = MusicStoreUtil.checkNetwork(fragment.getContext());
        if (hasInternet) {
            fragment.showProgressDialog();
            // Shares code 3 with the other invite button; only the view id in arg1 tells them
            // apart.
            handler.obtainMessage(3, view.getId(), groupId).sendToTarget();
        }
    }

    /**
     * 加载成员发言排行信息
     * @param data
     */
    public void loadMemberRank(int groupId, ArrayList<ChatMessage> data) {
        Bundle bundle = new Bundle();
        bundle.putInt("groupid", groupId);
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.obj = data;
        msg.setData(bundle);
        // Removes older pending rank calculations after the new message is obtained, so only this
        // one runs.
        handler.removeMessages(msg.what);
        msg.sendToTarget();
    }

    /**
     * 发送通讯录用户消息
     *
     * @param groupMember
     * @param index
     */
    public void sendChatMessage(int mNDType, ChatMessage groupMember, int index, int ndNeedPower) {
        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_CONTACT_KG_USER,
                "通讯录酷狗用户"));
        MemberChatTask chatTask = new MemberChatTask(fragment.getContext(), groupMember, mNDType,
                index, ndNeedPower);
        // Chat actions run as tasks rather than handler messages, and are cancelled by release
        // through MemberTaskManager.
        MemberTaskManager.getInstance().addTask(chatTask);
    }

    /**
     * 更新下成员信息（比如加载排行等）
     *
     * @param groupId
     */
    public void refreshMemberInfo(int groupId, MemberDataSource dataSource) {
        // A newer refresh replaces any pending one; the dataSource passed in is later changed in
        // place on the work looper.
        handler.removeMessages(5);
        Bundle bundle = new Bundle();
        bundle.putInt("groupid", groupId);
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = dataSource;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Runs each request on the work looper and posts its result; the weak reference lets the
     * fragment be collected while messages are pending.
     */
    private static class MemberActionHandler extends Handler {
        private WeakReference<DelegateFragment> fragmentRef;

        public MemberActionHandler(Looper looper, DelegateFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DelegateFragment theF = fragmentRef.get();

            // Messages arriving after the fragment is gone or no longer alive are dropped without
            // posting any event.
            if (theF == null || !theF.isAlive()) {
                return;
            }


            switch (msg.what) {
                case 1: {//请求酷狗好友
                    // fetchKgFriends may return null, and the event is posted with it, so
                    // subscribers must handle a null result.
                    FriendListResult result = new FriendListProtocol().fetchKgFriends(msg.arg1);

                    EventBus.getDefault()
                            .post(new FriendListEvent(1, result));
                }
                break;
                case 2: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String ids = bundle.getString("ids");
                        int groupId = bundle.getInt("groupid");
                        int memberId = bundle.getInt("memberid");

                        InviteResult result = new InviteFriendProtocol().sendInviteMsg(groupId,
                                memberId, ids);

                        EventBus.getDefault()
                                .post(new InviteResultEvent(2, result));
                    }
                }
                break;
                case 3: {
                    KuqunInfoLoader loader = new KuqunInfoLoader(theF.getContext());
                    loader.setGroupId(msg.arg2);
                    // Runs synchronously on the work looper; the event is posted only if the
                    // fragment is still alive after the load.
                    InviteLinkResult data = loader.load(0);

                    if (theF != null && theF.isAlive()) {
                        EventBus.getDefault()
                                .post(new MemberChatEvent(1, msg.arg1,
                                        data));
                    }
                }
                break;
                case 4: {
                    boolean hasUpdate = false;
                    MemberDataSource dataSource = null;
                    // A non-list obj skips the calculation and goes straight to posting an event
                    // with a null source.
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        ArrayList<ChatMessage> newMembers = (ArrayList<ChatMessage>) msg.obj;
                        dataSource = new MemberRankCalculator().calculate(newMembers);
                        // A non-empty source is forwarded as code 5 with the same bundle holding
                        // groupid, and any pending code 5 is replaced; the event is then left to
                        // case 5.
                        if (dataSource != null && !dataSource.getMemberList().isEmpty()) {

                            hasUpdate = true;
                            removeMessages(5);
                            Bundle data = msg.getData();
                            Message updateMsg = obtainMessage();
                            updateMsg.what = 5;
                            updateMsg.obj = dataSource;
                            updateMsg.setData(data);
                            updateMsg.sendToTarget();
                        }
                    }
                    // Posted only when nothing was forwarded, so each code 4 message yields one
                    // rank event, either here or from case 5.
                    if ((theF != null && theF.isAlive()) && !hasUpdate) {
                        EventBus.getDefault().post(new MemberRankEvent(1,
                                dataSource));
                    }
                }
                break;
                case 5: {
                    MemberDataSource data = null;
                    // Without a MemberDataSource, no request is made and the event below carries
                    // null.
                    if (msg.obj != null && msg.obj instanceof MemberDataSource) {
                        data = (MemberDataSource) msg.obj;
                        Bundle bundle = msg.getData();
                        // Defaults to 0 when the message has no bundle, and that 0 is sent as the
                        // group id.
                        int groupIdSend = 0;
                        if (bundle != null) {
                            groupIdSend = bundle.getInt("groupid");
                        }
                        MemberDataSource newObj = new MemberRankProtocol().requestRank(groupIdSend,
                                data.getMemberList());
                        // The member list is replaced only on status 1; otherwise the event
                        // carries the list as it came in.
                        if (newObj != null && newObj.getStatus() == 1) {
                            data.setMemberList(newObj.getMemberList());
                        }
                    }
                    // The same object that arrived in msg.obj is posted, so whoever passed it in
                    // sees the updated member list.
                    if (theF != null && theF.isAlive()) {
                        EventBus.getDefault().post(new MemberRankEvent(1,
                                data));
                    }
                }
                break;
            }
        }
    }
}
