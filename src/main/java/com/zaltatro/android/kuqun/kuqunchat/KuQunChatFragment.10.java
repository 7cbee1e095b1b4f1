package com.zaltatro.android.kuqun.kuqunchat;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.zaltatro.android.app.msgchat.ChatPageCallback;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.GiftMessageHandler;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunOnlineMsgTip;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.OnlineTipSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgCallbackStub;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.storage.MsgStore;
import com.zaltatro.common.msgcenter.utils.MsgListUtils;
import com.zaltatro.common.service.ipc.callback.ServiceCallback;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener, ChatPageCallback,
        GroupDialogCallback, KuqunChatController.Listener, KuqunChatListener, KuqunChatCallback {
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
        protected void onFollowStateChanged(boolean isFollow, boolean hasChange) {
            followCallback.setFollowed(isFollow);
            setJoinState(isFollow);
        }

        @Override
        protected void applyButtonState(KuqunJoinFollowButtonGroup buttonGroup, boolean isFollow) {
            super.applyButtonState(buttonGroup, isFollow);
            buttonGroup.setJoinButtonVisible(!isFollow);
        }
    }

    static class MsgListUpdate {
        int type;
        List<KuqunMsgEntityForUI> msgs;
        int offset;
        boolean flag;

        public MsgListUpdate(int type, List<KuqunMsgEntityForUI> msgs, int offset, boolean flag) {
            // Negative offsets are clamped to 0.
            int safeOffset = offset < 0 ? 0 : offset;
            this.type = type;
            this.msgs = msgs;
            this.offset = safeOffset;
            this.flag = flag;
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Messages that arrive
     * before first start are cached and replayed in order.
     */
    private static class UiHandler extends Handler {

        private long lastSendTime;

        private int[] syncMsgTypes = new int[]{4, 6, 21};
        private int[] allMsgTypes = new int[]{4, 6, 21, 22};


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
            // A collected, dead or exited fragment drops the message outright; it is not cached
            // for later.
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
                    synchronized (pendingLock) {
                        // Walking the cache backwards while pushing each entry to the front leaves
                        // them in their original order. They run right after the current message,
                        // which is still handled first, and ahead of anything else already queued.
                        for (int i = pendingMessages.size() - 1; i >= 0; --i) {
                            if (KGLog.DEBUG) {
                                KGLog.d("BLUE", "KuQunChatFragment start pending msg " + pendingMessages.get(i).what);
                            }
                            sendMessageAtFrontOfQueue(pendingMessages.get(i));
                        }
                        pendingMessages.clear();
                    }
                }

                if (msg.what == 3) {
                    fr.logLifecycle("KuQunChatFragment-->MSG_UPDATE_SONG");
                    if (fr.isProgressDialogShowing()) {
                        fr.dismissProgressDialog();
                    }
                    KGMusicFavWrapper favWrapper = null;
                    // A missing or foreign obj turns the play button off. A wrapper without music
                    // changes nothing on the player bar apart from the cloud reload.
                    if (msg.obj == null || !(msg.obj instanceof KGMusicFavWrapper)) {
                        fr.getPlayerBar().setPlayButtonState(false);
                    } else {
                        favWrapper = (KGMusicFavWrapper) msg.obj;

                        if (favWrapper.music != null) {
                            fr.getPlayerBar().setFavWrapper(favWrapper);
                            fr.getPlayerBar().setSongInfo(favWrapper, 0);
                            fr.playFavorite(favWrapper);
                            fr.getPlayerBar().refreshPlayState();
                        }
                    }
                    fr.getPlayerBar().loadSongFromCloud();
                    // arg1 2 and 3 each show a toast explaining why the song cannot play; other
                    // values show nothing.
                    if (msg.arg1 == 2) {
                        fr.showToastLong("该群已冻结，不能播放歌曲");
                    } else if (msg.arg1 == 3) {
                        fr.showToastLong("该群正在整改，不能播放歌曲");
                    }

                    // Only when roomStatus is 1 is the DJ mode synced with the playback service.
                    // The chat input is re-shown only when the mode actually changed.
                    if (fr.getGroupInfo() != null && fr.getGroupInfo().getRoomStatus() == 1) {
                        int val = PlaybackServiceUtil.isKuqunDJMode(fr.getGroupId()) ? 1 : 0;
                        if (fr.getGroupInfo().getDjMode() != val) {
                            fr.getGroupInfo().setDjMode(val);

                            fr.showChatInput();
                        }
                    }

                    if (favWrapper != null) {
                        KuqunMemberHelper.updateSelfNickname(favWrapper.extra);
                    }

                    // arg2 2 is deliberately a no-op; only 3 shows the play status tip, with an
                    // empty member.
                    if (msg.arg2 == 2) {
                    } else if (msg.arg2 == 3) {
                        fr.showPlayStatusTip(0, new KuQunMember());
                    }
                } else if (msg.what == 4) {
                    List<KuqunMsgEntityForUI> entityForUIs = (List<KuqunMsgEntityForUI>) msg.obj;
                    KGLog.info("torahlog UIHandler", "doHandleMessage :MSG_UPDATE_HISTORY" +
                            "\nmsg.arg2:" + msg.arg2 +
                            "\nentityForUIs.size:" + (entityForUIs != null ? entityForUIs.size() : "null"));
                    boolean isForward = msg.arg1 == 1;

                    // Restores the time from the first entry of the first batch, but only while
                    // the list is still empty.
                    if (fr.chatAdapter.getCount() == 0 && CollectionUtils.isNotEmpty(entityForUIs)) {
                        fr.restoreTime(entityForUIs.get(0).msgid);
                    }

                    if (fr.isFromCreate) {
                        fr.msgListView.onLoadComplete();
                    }

                    if (fr.isAuthChecked) {
                        KuqunChatUtils.filter(entityForUIs, 107);
                    }

                    // A batch led by this message type clears the shown list before the merge.
                    if (entityForUIs != null && entityForUIs.size() > 0 && entityForUIs.get(0).msgtype == 2147483642) {
                        MsgListUtils.clean(fr.chatAdapter.getDatas());
                        fr.chatAdapter.notifyDataSetChanged();
                    }

                    // Links entries within the new batch first, then links the batch to the data
                    // already shown.
                    KuqunChatUtils.link(entityForUIs);
                    KuqunChatUtils.link(entityForUIs, fr.chatAdapter.getDatas());

                    boolean hasUnreadMsg = false;
                    if (!isForward) {

                        // Entries whose order changed are written back off the UI thread. Entries
                        // with mark 1 are not persisted.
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
                        // When mergeHistory returns false, hasUnreadMsg is set. Another history
                        // page is then requested instead of refreshing the list.
                        hasUnreadMsg = !MsgListUtils.mergeHistory(fr.chatAdapter.getDatas(), entityForUIs,
                                true);
                    }
                    // APM point 40103 is reported for arg2 2 with a non-empty batch, with success
                    // meaning the first entry's send state is 2. It is also reported for arg2 6
                    // once the batch counts as loaded.
                    if (msg.arg2 == 2 && CollectionUtils.isNotEmpty(entityForUIs) ||
                            msg.arg2 == 6 && KuqunChatUtils.hasLoaded(entityForUIs)) {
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
                        KuqunChatUtils.filter(entityForUIs, 107);
                    }
                    KuqunChatUtils.link(entityForUIs);
                    KuqunChatUtils.link(fr.chatAdapter.getDatas(), entityForUIs);

                    MsgListUtils.merge(fr.chatAdapter.getDatas(), entityForUIs,
                            true, true);

                    fr.chatAdapter.notifyDataSetChanged();
                    fr.logTime("##########create show time#########", fr.createStartTime);
                    if (isForward) {
                        fr.scrollToBottom();
                    } else {
                        // Selects the row at the batch size, just past the newly merged entries,
                        // rather than jumping to the end.
                        fr.msgListView.setMySelection(entityForUIs.size());
                    }
                    fr.fillMessagesIfShort();
                    if (KGLog.DEBUG) {
                        KGLog.d("BLUE",
                                "kuqunchat: add " + entityForUIs.size() + " to list");
                    }

                    // The count passed in the arguments takes priority. Zero or a negative value
                    // falls back to the message center's unread count for this group's tag.
                    fr.unreadCount = fr.getArguments().getInt("unreadcount", 0);
                    if (fr.unreadCount <= 0) {
                        fr.unreadCount = MsgCenterManager.getUnreadCount(MsgIdUtil.getTag(fr.getGroupId()),
                                false);
                    }

                    ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_CHAT, "sf", String.valueOf(fr.unreadCount));

                    // Only forward loads touch unread state. The unread bar is shown if a badge
                    // exists, otherwise messages are marked read.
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
                    // Scans newest first and stops at the first entry whose local id matches. Only
                    // entries after that match, toward the end of the list, are checked as
                    // duplicates.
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
                    // A duplicate with no local match leaves the list untouched and skips the
                    // refresh.
                    if (!isFind) {
                        if (needRemove) {
                            return;
                        }
                    }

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
                        // The increment applies only while the online count is below the group
                        // maximum. The result may still exceed the maximum if roomPlusDiff is
                        // larger than the remaining room.
                        if (plusRoomCount < fr.getGroupInfo().getMaxCount()) {
                            plusRoomCount = roomPlusDiff + plusRoomCount;
                            fr.dialogHeight = plusRoomCount;
                            fr.getGroupInfo().setOnlineCount(plusRoomCount);
                            fr.getSidePanel().updateGroupInfo(fr.getGroupInfo());
                        }
                    }
                } else if (msg.what == 11) {
                    KuqunMsgEntityForUI entityForUI = (KuqunMsgEntityForUI) msg.obj;
                    if (entityForUI != null) {
                        if (fr.getGroupInfo() != null && fr.getSidePanel() != null) {
                            // Maps message types to ban status: 112 to 2, 119 and 111 to 0, 120 to
                            // 3, anything else to Integer.MAX_VALUE. Type 111 updates the status
                            // without being shown as a new message.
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
                            // optString and optInt give "" and 0 for missing keys. A parse failure
                            // keeps the earlier values, and the side panel is refreshed either
                            // way.
                            try {
                                JSONObject typecode = new JSONObject(entityForUI.message);
                                String level = typecode.optString("level");
                                int progress = typecode.optInt("points");
                                int max = typecode.optInt("max");
                                groupInfo.setLevel(level);
                                groupInfo.setPoints(progress);
                                groupInfo.setMaxPoints(max);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fr.getSidePanel().updateGroupInfo(groupInfo);
                        }
                    }
                } else if (msg.what == 14) {
                    List<KuqunMsgEntityForUI> entityForUIs = (List<KuqunMsgEntityForUI>) msg.obj;
                    if (CollectionUtils.isNotEmpty(entityForUIs)) {
                        KuqunChatUtils.link(entityForUIs);
                        fr.chatAdapter.clearData();
                        fr.chatAdapter.notifyDataSetChanged();
                        // 在列表最前面插入一条本地消息
                        MsgEntity entity = new MsgEntity();
                        entity.msgtype = 2147483646;
                        entity.uid = fr.roomId;
                        entity.addtime = System.currentTimeMillis();
                        // The local entry takes a msgid one below the first fetched message, so it
                        // orders ahead of the batch. The scroll to position 1 then lands on the
                        // first fetched message.
                        entity.msgid = entityForUIs.get(0).msgid - 1L;
                        KuqunMsgEntityForUI localEntityForUI = new KuqunMsgEntityForUI(entity);
                        localEntityForUI.isLocal = true;
                        localEntityForUI.setSendState(2);
                        entityForUIs.add(0, localEntityForUI);
                        MsgListUtils.merge(fr.chatAdapter.getDatas(), entityForUIs, true, true);
                        fr.chatAdapter.notifyDataSetChanged();
                        fr.msgListView.smoothScrollToPosition(1);
                        fr.markMessagesRead();
                        fr.newMsgTip.setVisibility(View.GONE);
                    }
                } else if (msg.what == 16) {
                    // Reschedules itself every hour before any checks, so the tick keeps running
                    // even when no update is made.
                    sendEmptyMessageDelayed(16, 60 * 60 * 1000);
                    if (fr.getGroupInfo() != null && fr.getSidePanel() != null && fr.getGroupInfo().getRoomStatus() == 1) {
                        int onlineCount = fr.getGroupInfo().getOnlineCount();
                        if (onlineCount > 0) {
                            // dialogHeight holds the count last written by this tick or by the
                            // increment branch. The tick decrements only when the count still
                            // equals that value, and never below 0 because onlineCount must be
                            // positive.
                            if (fr.dialogHeight == onlineCount) {
                                onlineCount--;
                            }
                            fr.dialogHeight = onlineCount;
                            fr.getGroupInfo().setOnlineCount(onlineCount);
                            fr.getSidePanel().updateGroupInfo(fr.getGroupInfo());
                        }
                    }
                } else if (msg.what == 18) {
                    fr.finish();
                } else if (msg.what == 19) {
                    int errorCode = msg.arg1;
                    if (fr.isProgressDialogShowing()) {
                        fr.dismissProgressDialog();
                    }
                    // Only error codes 10001 and 10002 clear the song info and favorite state;
                    // every error resets the play state.
                    if (errorCode == 10001 || errorCode == 10002) {
                        fr.getPlayerBar().setSongInfo(null, errorCode);
                        fr.getPlayerBar().setFavorite(false);
                    }
                    fr.getPlayerBar().updatePlayState(false);
                } else if (msg.what == 8) {
                    int groupMemberCount = (Integer) msg.obj;
                    // Non-positive counts are ignored; positive ones are added to activeCount.
                    if (groupMemberCount > 0 && fr.getMemberInfo() != null && fr.getSidePanel() != null) {

                        groupMemberCount = groupMemberCount + fr.getMemberInfo().activeCount;
                        fr.getMemberInfo().activeCount = groupMemberCount;
                        fr.refreshGroupInfo();

                    }
                } else if (msg.what == 15) {
                    // Daily counterpart of the hourly tick, working on activeCount with groupMode
                    // as the last written value.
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
                } else if (msg.what == 27) {
                    fr.updateMenuItems(fr.getMemberInfo());
                } else if (msg.what == 21) {
                    fr.refreshViews();
                } else if (msg.what == 20) {
                    String songName = (String) msg.obj;
                    if (songName != null) {
                        fr.getPlayerBar().setSongName(songName);
                    }
                } else if (msg.what == 22) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    Bundle bundle = msg.getData();
                    String imgPath = null;
                    if (bundle != null) {
                        imgPath = bundle.getString("img");
                    }
                    fr.getPlayerBar().setBackgroundBitmap(bmp, imgPath);
                } else if (msg.what == 23) {
                    KuQunOnlineMsgTip tip = (KuQunOnlineMsgTip) msg.obj;
                    Message newMsg = Message.obtain();
                    newMsg.what = 25;
                    newMsg.obj = tip;
                    long deltaTime = System.currentTimeMillis() - lastSendTime;

                    // Spaces online tips at least 2000 ms apart. lastSendTime then marks the
                    // scheduled send, not the real one. With lastSendTime = T, tip A at T+500 is
                    // delayed 1500 ms and sent at T+2000. Tip B at T+600 gets deltaTime -1400 and
                    // a 3400 ms delay, so it is sent at T+4000.
                    if (deltaTime > 2000) {
                        sendMessage(newMsg);
                        lastSendTime = System.currentTimeMillis();
                    } else {
                        // 延迟的时间保证最少2S间隔
                        lastSendTime += 2000;
                        sendMessageDelayed(newMsg, 2000 - deltaTime);
                    }
                } else if (msg.what == 24) {
                    fr.stopOnlineTip();
                } else if (msg.what == 25) {
                    fr.showOnlineTip((KuQunOnlineMsgTip) msg.obj);
                    // Drops the pending hide from an earlier tip, so each shown tip stays up a
                    // full 4 s.
                    removeMessages(24);
                    sendEmptyMessageDelayed(24, 4 * 1000);
                } else if (msg.what == 26) {
                    // Runs only while kuqun playback is active. Playing or live shows the play
                    // button, buffering shows the loading state, anything else shows neither.
                    if (PlaybackServiceUtil.isKuqunPlaying()) {
                        if (PlaybackServiceUtil.isPlaying()
                                || PlaybackServiceUtil.getKuqunMemberNewLiveStatus()) {
                            fr.getPlayerBar().setPlayButtonState(true);
                            fr.getPlayerBar().updatePlayState(false);
                        } else {
                            if (PlaybackServiceUtil.isBuffering()) {
                                fr.getPlayerBar().setPlayButtonState(false);
                                fr.getPlayerBar().updatePlayState(true);
                            } else {
                                fr.getPlayerBar().setPlayButtonState(false);
                                fr.getPlayerBar().updatePlayState(false);
                            }
                        }
                    }
                }
            } else {
                // 首次启动前收到的消息先缓存
                Message pending = new Message();
                // The Looper recycles a Message once handleMessage returns, so a copy is cached
                // instead of the original; copyFrom keeps what, arg1, arg2, obj and the data
                // Bundle.
                pending.copyFrom(msg);
                enqueueMessage(pending);
                if (KGLog.DEBUG) {
                    KGLog.d("BLUE", "KuQunChatFragment enqueue pending msg " + msg.what);
                }
            }
        }


    }

    private static class GlobalLayoutScroller implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<KuQunChatFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fr = fragmentRef.get();
            if (fr != null && fr.msgListView != null) {
                final MsgListView listView = fr.msgListView;
                listView.scrollToEnd();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // removeOnGlobalLayoutListener exists only from API 16, so older releases
                        // use the earlier method name.
                        if (Build.VERSION.SDK_INT < 16) {
                            listView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(
                                            GlobalLayoutScroller.this);
                        } else {
                            listView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(
                                            GlobalLayoutScroller.this);
                        }
                    }
                }, 500);
            }
        }
    }

    private static class SysMsgCallback extends MsgCallbackStub {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public SysMsgCallback(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<KuQunChatFragment>(fragment);
        }

        /**
         * Returns 0 when the fragment is gone, dead or msgs is empty. It returns 3 when the filter
         * consumed the messages while this fragment is current and resumed, otherwise 1.
         */
        public int handleSysMessages(MsgEntity[] msgs, boolean needSort,
                                     int type) throws RemoteException {
            int ret = 0;
            if (KGLog.DEBUG) {
                KGLog.d("liucg torahlog"
                        , "sysCallback:" + msgs.length +
                                "|msgs[0]:" + msgs[0].message);
            }
            KuQunChatFragment fr = fragmentRef.get();
            if (fr != null && fr.isAlive()) {
                if (CollectionUtils.isNotEmpty(msgs)) {
                    boolean eaten = fr.filterGroupMessages(msgs);
                    if ((fr.getCurrentFragment() instanceof KuQunChatFragment)
                            && fr.isResumed() && eaten) {
                        ret = 3;
                    } else {
                        ret = 1;
                    }
                }
            }
            return ret;
        }

    }


    public static KuqunChatSession currentSession;
    private KGTransImageButton menuButton;
    private OnlineTipSurfaceView onlineTipView;
    private TextView newMsgTip;
    private WorkHandler uiHandler;
    private KuQunChatRightMenu groupInfoView;
    /** 集体消息adapter */
    public KuqunMsgChatAdapter chatAdapter;
    /** 消息视图 */
    private MsgListView msgListView;
    public ServiceCallback serviceCallback;

    private UiHandler mUiHandler;

    private boolean fromTouch;

    private boolean isFirstLoadDone;
    private long groupId2;
    private int roomId;
    private String extraText;

    /**
     * Last online count written by the increment and hourly branches; the hourly tick compares
     * against it.
     */
    private int dialogHeight;
    /**
     * Last activeCount written by the daily branch; the daily tick compares against it.
     */
    private int groupMode;
    private boolean isFromCreate;
    boolean exited;
    private long createStartTime;
    private GiftMessageHandler.RemoteMessageStub giftCallback;

    private List<GiftMessage> giftList;
    private boolean isAuthChecked;
    private int unreadCount;
    private final int historyPageSize;
    private KuqunPlayCallback playCallback;

    private Long lastActiveTime = 0L;
}
