/*
 * Routes incoming chat-group system messages into state held by KuqunGroupStatusManager and
 * KuQunMembersManager, then tells the UI through EventBus events and android Handler messages.
 * dispatchChatMessage parses one type-175 payload into a GroupInfoMessage and runs the
 * sub-handlers in a fixed order. Each sub-handler acts only when its own sub-type is present.
 * Handlers that can change the timer, operate or admin state first take a snapshot of those three
 * values, and computeChangeFlags reports which of them flipped. Chat text is built by
 * ManageLinkHelper and delivered as one batch through sendMessagesToHandler. Separate entry points
 * handle group-info JSON, host-change messages and room notices.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.os.Handler;
import android.os.Message;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatCallback;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.data.GroupInfoChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.HostFlags;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.MemberHostEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.managelive.IdPair;
import com.zaltatro.android.kuqun.kuqunchat.managelive.LiveStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.message.GroupInfoMessage;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.util.KuqunPreferences;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuQunMessageDispatcher {

    // 根据消息更新当前群的名称、头像和设置
    public static void handleGroupInfoMessage(KuqunMsgEntityForUI sourceMsg) {
        // The current group info is read first, and a payload whose groupid differs is ignored.
        // optInt gives 0 when groupid is absent.
        KunQunChatGroupInfo groupInfo = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
        if (!TextUtils.isEmpty(sourceMsg.message)) {
            try {
                JSONObject json = new JSONObject(sourceMsg.message);
                if (json.optInt("groupid") == groupInfo.getGroupId()) {
                    if (json.has("setting_type") && json.has("setting_value")) {
                        int settingType = json.optInt("setting_type");
                        int settingValue = json.optInt("setting_value");
                        // Only setting type 1 is applied; other setting types are ignored.
                        if (settingType == 1) {
                            // 修改管麦状态
                            groupInfo.setManageLinkState(settingValue);
                        }
                    }
                    String image = json.optString("image");
                    String name = json.optString("name");
                    // Both name and image produce one combined event, a single value produces a
                    // single-field event, and neither produces no event. For example, {"name":"A"}
                    // gives createWithName("A").
                    if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(name)) {
                        groupInfo.setGroupName(name);
                        groupInfo.setGroupImage(image);
                        EventBus.getDefault().post(GroupInfoChangedEvent.create(name, image));
                    } else if (!TextUtils.isEmpty(name)) {
                        groupInfo.setGroupName(name);
                        EventBus.getDefault().post(GroupInfoChangedEvent.createWithName(name));
                    } else if (!TextUtils.isEmpty(image)) {
                        groupInfo.setGroupImage(image);
                        EventBus.getDefault().post(GroupInfoChangedEvent.create(image));
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so a malformed payload is logged
                // and leaves the group info unchanged.
                DebugLog.logError(e);
            }
        }
    }

    public static void dispatchChatMessage(KuqunMsgEntityForUI message, Handler handler, KuqunChatCallback callback) {
        // Any other msgtype is ignored.
        if (message.msgtype != 175) {
            return;
        }
        // The payload is parsed once and shared. Because the order is fixed, each later handler
        // sees the state changes made by the earlier ones.
        GroupInfoMessage groupInfo = new GroupInfoMessage(message.message);
        handleMicStatusMessage(groupInfo, handler);
        handleSpeakerInviteMessage(groupInfo, handler);
        handleLiveModeChange(groupInfo, handler);
        handleMemberListChange(groupInfo, handler);
        handleHostSettingChange(groupInfo, handler);
        handleRoleChange(groupInfo, handler);
        handleStatusChange(groupInfo, handler);
    }

    public static void sendSelfStatusMessage(Handler handler) {
        // Builds one local message for the current group. Its role is 1 when the current role is
        // special, else 0.
        KuqunMsgEntityForUI msg = KuqunMessageSender.buildMessage(KuqunGroupStatusManager.getInstance().getGroupId(), 0x7ffffffb, 0L);
        msg.setRole(KuqunGroupStatusManager.getInstance().isSpecialRole() ? 1 : 0);
        ArrayList<KuqunMsgEntityForUI> list = new ArrayList<>(1);
        list.add(msg);
        sendMessagesToHandler(list, handler);
    }

    public static void sendMessagesToHandler(List<KuqunMsgEntityForUI> msgList, Handler handler) {
        // An empty list sends nothing. Otherwise the list object itself becomes msg.obj, so the
        // receiver gets this same list.
        if (!CollectionUtils.isNotEmpty(msgList))
            return;
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg2 = 5;
        msg.obj = msgList;
        handler.sendMessage(msg);
    }

    public static void handleHostChangeMessages(MsgEntity[] messageArray) {
        if (messageArray != null && messageArray.length != 0) {
            MsgEntity[] entities = messageArray;
            int count = messageArray.length;

            for (int i = 0; i < count; ++i) {
                MsgEntity message = entities[i];
                // Only msgtypes 116, 108 and 109 are considered. newHostId stays 0 when the text
                // is empty or fails to parse, and the timer check then uses 0.
                if (message != null && (message.msgtype == 116 || message.msgtype == 108 || message.msgtype == 109)) {
                    long newHostId = 0L;
                    int action = 0;

                    try {
                        if (!TextUtils.isEmpty(message.message)) {
                            JSONObject json = new JSONObject(message.message);
                            newHostId = json.optLong("userid");
                            action = json.optInt("action");
                        }
                    } catch (Exception ex) {
                        DebugLog.logError(ex);
                    }

                    if (KuqunGroupStatusManager.getInstance().isTimerAt(newHostId)) {
                        // Type 116 resets only when action is 0, while 108 and 109 reset whenever
                        // the timer is at that user. Each reset posts HostFlags(3, 1).
                        boolean isStop = message.msgtype == 116 && action == 0;
                        if (isStop || message.msgtype != 116) {
                            KuqunGroupStatusManager.getInstance().resetTimer();
                            EventBus.getDefault().post(new HostFlags(3, 1));
                        }
                    }
                }
            }

        }
    }

    /**
     * Bit 1 means timer presence changed, bit 2 canOperate changed, and bit 4 current admin
     * changed. For example, losing the timer and admin status gives 1 | 4 = 5. Callers must
     * capture the old values before mutating state.
     */
    public static int computeChangeFlags(boolean oldHasTimer, boolean oldCanOperate, boolean oldIsAdmin) {
        int flag = 0;
        if (oldHasTimer != KuqunGroupStatusManager.getInstance().hasTimerValue()) {
            flag |= 1;
        }

        if (oldCanOperate != KuQunMembersManager.getInstance().canOperate()) {
            flag |= 2;
        }

        if (oldIsAdmin != KuQunMembersManager.getInstance().isCurrentAdmin()) {
            flag |= 4;
        }

        return flag;
    }

    private static void handleHostSettingChange(GroupInfoMessage groupInfo, Handler handler) {
        if (groupInfo.hasType(11)) {
            boolean oldHasTimer = KuqunGroupStatusManager.getInstance().hasTimerValue();
            boolean oldCanOperate = KuQunMembersManager.getInstance().canOperate();
            boolean oldIsAdmin = KuQunMembersManager.getInstance().isCurrentAdmin();
            // The group lock is reset with true when the type-11 status is 1. The text reaches the
            // handler only for managers, hosts or users with the admin flag.
            KuqunGroupStatusManager.getInstance().resetGroupLock(groupInfo.getType11Status() == 1);
            if (KuQunMembersManager.getInstance().isManagerOrHost() || KuQunMembersManager.getInstance().isAdminFlag()) {
                List<KuqunMsgEntityForUI> list = ManageLinkHelper.buildMsgList(groupInfo.getMsgTxtByType(11), KuqunGroupStatusManager.getInstance().getGroupId());
                sendMessagesToHandler(list, handler);
            }

            int flags = computeChangeFlags(oldHasTimer, oldCanOperate, oldIsAdmin);
            EventBus.getDefault().post(new HostFlags(2, flags));
        }

    }

    private static void handleMicStatusMessage(GroupInfoMessage groupInfo, Handler handler) {
        boolean isAdmin = KuQunMembersManager.getInstance().isManagerOrHost();
        // Only non-managers act: the status goes to the handler as what 29 with arg1 1, and the
        // playback room mode is set.
        if (groupInfo.hasType(2) && !isAdmin) {
            int status = groupInfo.getType2Status();
            handler.obtainMessage(29, 1, 0, Integer.valueOf(status)).sendToTarget();
            KuqunPlaybackHelper.setRoomMode(status);
        }
    }

    private static void handleSpeakerInviteMessage(GroupInfoMessage groupInfo, Handler handler) {
        if (groupInfo.hasType(8)) {
            int currentGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
            int status = groupInfo.getType8Status();
            MemberRoleUtils roleInfo = KuQunMembersManager.getInstance().getMySetting();
            boolean isAdmin = roleInfo != null && MemberRoleUtils.isAdminRole(roleInfo.role);
            // Statuses 1 and 2 toggle the manage-link bit (true for 1), 3 and 4 are invitation
            // replies, and any other status is ignored.
            if (status != 1 && status != 2) {
                if (status == 3 || status == 4) {
                    long speaker = groupInfo.getUserId();
                    long speakee = groupInfo.getMemberId();
                    boolean allow = KuQunMembersManager.getInstance().isSpeakerAllowed();
                    // For status 3, the invitee joins the waiting list only when allowed and when
                    // the current user is not the inviter. If the current user is the invitee, an
                    // IdPair is posted whether or not it is allowed.
                    if (status == 3) {
                        if (allow && speaker != EnvironmentHelper.getUserId()) {
                            KuQunMembersManager.getInstance().addMicWaiting(speakee);
                        }

                        if (speakee == EnvironmentHelper.getUserId()) {
                            EventBus.getDefault().post(new IdPair(speaker, speakee));
                        }
                    } else if (allow) {
                        KuQunMembersManager.getInstance().removeMicWaiting(speakee);
                        KuQunMember member = KuQunMemberHelper.getMemberById(speakee);
                        String displayName = KuQunMemberHelper.getDisplayName(member);
                        // getDisplayName returns an empty string for a member missing from the
                        // map, so the id is used instead.
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = String.valueOf(speakee);
                        }

                        String msgText = displayName + "拒绝了上麦邀请";
                        List<KuqunMsgEntityForUI> list = ManageLinkHelper.buildMsgList(msgText, currentGroupId);
                        sendMessagesToHandler(list, handler);
                    }
                }
            } else {
                KuqunGroupStatusManager.getInstance().updateManageLinkBit(status == 1);
                // Non-managers resync the member count and post LiveStateEvent. Managers store the
                // guide preference and get what 29 with arg1 2. The text below depends on the
                // separate role check in isAdmin.
                if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
                    KuqunPlaybackHelper.syncTotalMembers();
                    EventBus.getDefault().post(new LiveStateEvent());
                } else {
                    KuqunPreferences.setPerinGuide(status == 1);
                    handler.obtainMessage(29, 2, 0, Integer.valueOf(status)).sendToTarget();
                }

                if (isAdmin) {
                    List<KuqunMsgEntityForUI> list = ManageLinkHelper.buildMsgList(groupInfo.getMsgTxtByType(8), currentGroupId);
                    sendMessagesToHandler(list, handler);
                }
            }
        }

    }

    private static void handleLiveModeChange(GroupInfoMessage groupInfo, Handler handler) {
        boolean isAdmin = KuQunMembersManager.getInstance().isManagerOrHost();
        if (groupInfo.hasType(3)) {
            // The old mode is read before the update. currentLiveMode is read back from the
            // manager, so the comparisons use the value it holds.
            int oldLiveMode = KuqunGroupStatusManager.getInstance().getLiveStatus();
            int newLiveMode = groupInfo.getType3Status();
            KuqunGroupStatusManager.getInstance().setLiveStatus(newLiveMode);
            int currentLiveMode = KuqunGroupStatusManager.getInstance().getLiveStatus();
            boolean needSync = true;
            boolean warfareChanged = false;
            // In mode 3, battle state is 1 when warfare is 1. warfareChanged is true when this
            // differs from the player's prior battle role. A special-role non-manager marked as a
            // favorite also sends its own status.
            if (newLiveMode == 3) {
                boolean isBattleGroup = groupInfo.getWarfare() == 1;
                boolean oldInBattle = GroupBattleUtils.isPlayerInBattleRole();
                warfareChanged = oldInBattle != isBattleGroup;
                if (DebugLog.isDebug()) {
                    DebugLog.log("handleLiveModeChange", "多人交友，是否为团战模式:" + isBattleGroup);
                }

                KuqunGroupStatusManager.getInstance().setBattleState(isBattleGroup ? 1 : 0);
                KuqunGroupStatusManager.getInstance().setRoleType(groupInfo.getFrdMode());
                if (KuqunGroupStatusManager.getInstance().isSpecialRole() && !isAdmin) {
                    if (KuQunMembersManager.getInstance().isFavorite(EnvironmentHelper.getUserId())) {
                        sendSelfStatusMessage(handler);
                    }
                }
            } else {
                KuqunGroupStatusManager.getInstance().setRoleType(0);
            }

            // For managers or admins, sync happens only if the mode really changed. That resets
            // seats, and when no longer live it clears levels and favorites, first enabling
            // autoplay for managers who have favorites. For others, sync is the default except
            // when staying in mode 3 with a warfare change.
            if (isAdmin || KuQunMembersManager.getInstance().isCurrentAdmin()) {
                needSync = oldLiveMode != currentLiveMode;
                if (needSync) {
                    KuQunMembersManager.getInstance().resetSeats();
                    if (!KuqunGroupStatusManager.getInstance().isLive()) {
                        if (isAdmin && KuQunMembersManager.getInstance().getFavoriteIds().size() > 0) {
                            KuqunPlaybackHelper.setAutoplay(isAdmin);
                        }

                        KuQunMembersManager.getInstance().clearMemberLevels();
                        KuQunMembersManager.getInstance().clearFavoriteIds();
                    }
                }
            } else if (oldLiveMode == 3 && currentLiveMode == oldLiveMode && warfareChanged) {
                needSync = false;
            }

            // A sync reports online status and sends what 30 with the new mode. Without a sync, a
            // warfare change sends what 36; for example, a non-admin going from mode 3 to 3 with a
            // warfare flip gets only 36.
            if (needSync) {
                KuqunPlaybackHelper.reportOnlineStatus();
                handler.obtainMessage(30, Integer.valueOf(newLiveMode)).sendToTarget();
            }

            if (!needSync && warfareChanged) {
                handler.obtainMessage(36).sendToTarget();
            }
        }

    }

    private static void handleMemberListChange(GroupInfoMessage groupInfo, Handler handler) {
        List<GroupInfoMessage.GroupInfoItem> list = groupInfo.getType10Items();
        if (CollectionUtils.isNotEmpty(list)) {
            // Each type-10 item is handled on its own, with a fresh timer snapshot. changeAdmin is
            // true when the item's status is 1.
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                GroupInfoMessage.GroupInfoItem item = (GroupInfoMessage.GroupInfoItem) iterator.next();
                boolean oldHasTimer = KuqunGroupStatusManager.getInstance().hasTimerValue();
                boolean changeAdmin = item.getStatus() == 1;
                int changeFlag = 0;
                // When the timer is at this user, bit 4 is set if the current user is now an
                // admin, not compared with a prior value. The timer is reset when the item removes
                // admin.
                if (KuqunGroupStatusManager.getInstance().isTimerAt(item.getUserId())) {
                    changeFlag |= KuQunMembersManager.getInstance().isCurrentAdmin() ? 4 : 0;
                    if (!changeAdmin) {
                        KuqunGroupStatusManager.getInstance().resetTimer();
                    }
                }

                // Only an item for the current user can set bit 2, and only when the stored admin
                // flag differs. The flag is then updated.
                if (item.getUserId() == EnvironmentHelper.getUserId() && changeAdmin != KuQunMembersManager.getInstance().isAdminFlag()) {
                    changeFlag |= 2;
                    KuQunMembersManager.getInstance().setAdminFlag(changeAdmin);
                }

                if (oldHasTimer != KuqunGroupStatusManager.getInstance().hasTimerValue()) {
                    changeFlag |= 1;
                }

                // Posted for every item, even when changeFlag is 0.
                EventBus.getDefault().post(new HostFlags(1, changeFlag));
                if (KuQunMembersManager.getInstance().isManagerOrHost() || item.getUserId() == EnvironmentHelper.getUserId()) {
                    List<KuqunMsgEntityForUI> msgList = ManageLinkHelper.buildMsgList(item.getMsgTxt(), KuqunGroupStatusManager.getInstance().getGroupId());
                    sendMessagesToHandler(msgList, handler);
                }

                // A removal also posts MemberHostEvent carrying a new KuQunMember built only from
                // the user id.
                if (!changeAdmin) {
                    EventBus.getDefault().post(new MemberHostEvent(false, new KuQunMember(item.getUserId())));
                }
            }
        }

    }

    private static void handleRoleChange(GroupInfoMessage groupInfo, Handler handler) {
        if (groupInfo.hasType(12)) {
            boolean oldHasTimer = KuqunGroupStatusManager.getInstance().hasTimerValue();
            boolean oldCanOperate = KuQunMembersManager.getInstance().canOperate();
            boolean oldIsAdmin = KuQunMembersManager.getInstance().isCurrentAdmin();
            GroupInfoMessage.GroupInfoItem item = groupInfo.getType12Item();
            // Status 1 makes the item's user the timer; any other status sets the timer to 0. The
            // text is sent with no role check. The live state is reset when the current user
            // becomes the timer.
            boolean isStart = item.getStatus() == 1;
            long timerId = 0L;
            if (isStart) {
                timerId = item.getUserId();
            }

            KuqunGroupStatusManager.getInstance().setTimerValue(timerId);
            int flags = computeChangeFlags(oldHasTimer, oldCanOperate, oldIsAdmin);
            EventBus.getDefault().post(new HostFlags(3, flags));
            int currentGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
            List<KuqunMsgEntityForUI> list = ManageLinkHelper.buildMsgList(item.getMsgTxt(), currentGroupId);
            sendMessagesToHandler(list, handler);
            if (isStart && timerId == EnvironmentHelper.getUserId()) {
                KuqunPlaybackHelper.resetLiveState();
            }
        }

    }

    private static void handleStatusChange(GroupInfoMessage groupInfo, Handler handler) {
        if (groupInfo.hasType(13)) {
            boolean oldHasTimer = KuqunGroupStatusManager.getInstance().hasTimerValue();
            boolean oldCanOperate = KuQunMembersManager.getInstance().canOperate();
            boolean oldIsAdmin = KuQunMembersManager.getInstance().isCurrentAdmin();
            GroupInfoMessage.GroupInfoItem item = groupInfo.getType13Item();
            // resetGroupState gets true when status is 1. Unlike role changes, the text goes to
            // the handler only for managers or hosts.
            boolean isStopAll = item.getStatus() == 1;
            KuqunGroupStatusManager.getInstance().resetGroupState(isStopAll);
            int flags = computeChangeFlags(oldHasTimer, oldCanOperate, oldIsAdmin);
            EventBus.getDefault().post(new HostFlags(4, flags));
            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                int currentGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
                List<KuqunMsgEntityForUI> list = ManageLinkHelper.buildMsgList(item.getMsgTxt(), currentGroupId);
                sendMessagesToHandler(list, handler);
            }
        }

    }

    public static void handleRoomNoticeMessages(KuQunChatFragment context, Handler handler, MsgEntity[] messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            int currentGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
            MsgEntity[] entities = messages;
            int count = messages.length;

            for (int i = 0; i < count; ++i) {
                MsgEntity message = entities[i];
                // Only type 178 with non-empty text counts. The group must be compatible and the
                // page visible.
                if (message != null && !TextUtils.isEmpty(message.message) && message.msgtype == 178) {
                    try {
                        JSONObject json = new JSONObject(message.message);
                        int groupId = json.optInt("groupid");
                        if (KuqunMsgUtil.isCompatibleType(groupId, currentGroupId) && context.isPageVisible) {
                            int action = json.optInt("action");
                            // Action 1 also shows a tip. Every matching message then hands what 35
                            // to context.postToUi instead of sending it through the handler.
                            if (action == 1) {
                                String content = context.getResources().getString(R.string.ga);
                                context.showTip(new TipInfo("", content));
                            }

                            Message msg = handler.obtainMessage(35);
                            context.postToUi(msg);
                        }
                    } catch (Exception e) {
                        // A bad message is printed and skipped, and the loop goes on to the next
                        // one.
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
