/*
 * Holds the state of the group room the user is in, reached through a lazily created singleton:
 * the group info object, live and mic-queue status, battle rank, manage-link bits, host timer, a
 * versioned colour and URL cache, and a recharge banner. Blocking network helpers such as
 * requestGroupState and getRoleProtocolInfo return results that are fed back through
 * setCurrentGroupInfo, applyGroupStateInfo and applyBattleInfo. Changes other screens must see are
 * posted on the default EventBus. Apart from singleton creation, the only locks guard the link
 * queue and the URL cache, each locked on its own synchronized collection. Many queries build on
 * liveStatus, so changing it affects isLive, isMicOn, canOperate, canPlay and the timer checks.
 */
package com.zaltatro.android.kuqun.kuqunMembers.manager;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunMembers.event.KuqunStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.NoticeMsg;
import com.zaltatro.android.kuqun.kuqunchat.data.ChatUrlConfig;
import com.zaltatro.android.kuqun.kuqunchat.data.GroupUserCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.LiveEndedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MicStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MsgKey;
import com.zaltatro.android.kuqun.kuqunchat.entities.CountState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.LinkInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.LiveStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupRankProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupStateInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KuqunActivityInfoProtocol;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.helper.MsgCenterSender;
import com.zaltatro.common.msgcenter.entity.GroupMsgEntity;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KuqunGroupStatusManager {

    /**
     * 单例
     */
    private static volatile KuqunGroupStatusManager instance;

    /**
     * 群排名
     */
    private int rank = -1;

    /**
     * 群排名据领先一名的人气值
     */
    private int gapToPrevious = -1;

    /**
     * 默认对应的查询城市
     */
    private String adCode;

    /**
     * Never handed out as null, because getRemark turns a null or empty remark into an empty
     * string.
     */
    private String remark;

    private NoticeMsg message;

    /**
     * Volatile, so a state written by setBattleState on one thread is seen by getBattleState on
     * another.
     */
    private volatile int battleState;

    private boolean enabled;
    /**
     * 群分类
     */
    private int groupType;
    /**
     * 群id
     */
    private int groupId;

    /**
     * 角色状态
     */
    private int roleType;

    /**
     * Role type 2 marks a special user, but only while live; see isSpecialRole.
     */
    public int getRoleType() {
        return roleType;
    }

    /**
     * A value of -1 means there is no valid rank result; applyBattleInfo resets both of these,
     * with rank and gap, to -1 on a failed result.
     */
    private int coins = -1;
    private int rankState = -1;

    /**
     * 群组
     */
    private volatile KunQunChatGroupInfo currentGroupInfo = new KunQunChatGroupInfo();
    /**
     * 连麦信息
     */
    private List<LinkInfo> queueItems = Collections.synchronizedList(new ArrayList<LinkInfo>());

    /**
     * Bit set with two flags: value 1 is the mic bit, set by updateManageLinkBit, and value 2 is
     * the manage-link bit. For example, 3 holds both bits, and isManageLinkEnabled(true) requires
     * that.
     */
    private int manageLinkState;

    /**
     * While overrideplay is true, canOperate uses this snapshot of the mic state taken by
     * enableState instead of asking KuqunPlaybackHelper each time.
     */
    private boolean playby;

    private boolean overrideplay;

    /**
     * 开播状态内容
     */
    private int liveStatus = 0;
    /**
     * 麦序管理
     */
    private int micStatus = 0;
    /**
     * 预约状态
     */
    private boolean pending = false;

    /**
     * Parsed colour lists and chat URLs keyed by config key, valid for cachedVersion. Writers lock
     * on this map so the contents and the version change together.
     */
    private Map<String, ArrayList<String>> urlCache = Collections.synchronizedMap(new HashMap<String, ArrayList<String>>(5));
    /**
     * Set to -1 after clearUrlCache, so buildUrlConfig rebuilds for any other version it is given.
     */
    private int cachedVersion = -1;

    /**
     * Countdown counters for the host timer, kept apart from the timer value stored on the group
     * info; setTimerValue(0) resets them through clearTimer.
     */
    private CountState timer = new CountState();
    /**
     * 充值活动
     */
    private RechargeActivityBean rechargeActivity = new RechargeActivityBean();


    /**
     * Uses double-checked locking. Because instance is volatile, a thread that sees it non-null
     * also sees a fully built object.
     */
    public static KuqunGroupStatusManager getInstance() {
        if (instance == null) {
            synchronized (KuqunGroupStatusManager.class) {
                if (instance == null) {
                    instance = new KuqunGroupStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lets callers test for the singleton without creating it, which getInstance would do.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * A null info is logged in debug builds and ignored. Since the field starts non-null and is
     * assigned only here, getters that dereference currentGroupInfo do not meet null.
     */
    public void setCurrentGroupInfo(KunQunChatGroupInfo info) {
        if (info == null) {
            if (DebugLog.DEBUG) {
                DebugLog.warn("torahlog", "setCurrentGroupInfo");
            }
            return;
        }
        currentGroupInfo = info;
    }

    /** The current group's short id and name (member card). */
    public int getShortGroupId() {
        return getCurrentGroupInfo().getShortGroupId();
    }

    public String getGroupName() {
        return getCurrentGroupInfo().getGroupName();
    }

    public KunQunChatGroupInfo getCurrentGroupInfo() {
        return currentGroupInfo;
    }

    public KunQunChatGroupInfo getGroupInfo(boolean fromCache) {
        return getCurrentGroupInfo();
    }

    /**
     * Drops the singleton, so the next getInstance call builds a fresh one with every field at its
     * default. Holders of the old reference keep using the old object.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Freezes the current mic state into playby; canOperate reads that snapshot until disableState
     * is called.
     */
    public void enableState() {
        playby = KuqunPlaybackHelper.isMicOpened();
        overrideplay = true;
    }

    /**
     * Returns canOperate to querying KuqunPlaybackHelper on each call.
     */
    public void disableState() {
        playby = false;
        overrideplay = false;
    }

    /**
     * Mutates the shared info object in place, so anyone already holding it from
     * getCurrentGroupInfo sees the new id, name and screen wall.
     */
    public void updateCurrentGroupInfo(int groupId, String screensWall, String groupName) {
        KunQunChatGroupInfo current = getCurrentGroupInfo();
        current.setGroupId(groupId);
        current.setGroupName(groupName);
        current.setScreensWall(screensWall);
    }

    /**
     * Blocking network call. The fetched info replaces the current one only when its group id
     * matches groupId, so a reply for a different group is logged and dropped. On a match it
     * refreshes members and posts a KuqunStatusEvent whose flag is status == 1.
     */
    public void initGroupInfoFromNet() {
        GroupStateInfoProtocol.GroupSateInfoEntity tempGroupInfo = requestGroupState(EnvironmentHelper.getUserId());
        if (tempGroupInfo.groupInfo.getGroupId() == getGroupId()) {
            setCurrentGroupInfo(tempGroupInfo.groupInfo);
            KuQunMembersManager.refreshMemberInfo();
            EventBus.getDefault().post(
                    new KuqunStatusEvent(tempGroupInfo.groupInfo.getGroupId(), tempGroupInfo.status == 1));
        } else {
            DebugLog.error("torahlog KuqunGroupStatusManager",
                    "initGroupInfo_net --- getGroupID():" + getGroupId() +
                            " tempGroupInfo.groupInfo.getGroupId():" + tempGroupInfo.groupInfo.getGroupId());
        }
    }

    /**
     * Blocking call. Unlike initGroupInfoFromNet, it merges only the member count and the
     * owner-online flag into the existing info rather than replacing it.
     */
    public void refreshGroupInfo() {
        applyGroupStateInfo(requestGroupState(EnvironmentHelper.getUserId()));
    }

    /**
     * Ignores a null result and any status other than 1.
     */
    public void applyGroupStateInfo(GroupStateInfoProtocol.GroupSateInfoEntity result) {
        if (result != null && result.status == 1) {
            updateGroupInfo(result.groupInfo);
        }
    }

    /**
     * Copies only memberCount and the owner-online flag from netInfo, and each posts its own event
     * only when it differs from the local value. For example, 10 locally and 12 from the server
     * sets 12 and posts GroupUserCountEvent with 12. Members are refreshed on every call that gets
     * past the null checks.
     */
    private void updateGroupInfo(KunQunChatGroupInfo netInfo) {
        if (netInfo == null) {
            return;
        }
        KunQunChatGroupInfo localInfo = getCurrentGroupInfo();
        if(localInfo==null) return;
        if(netInfo.memberCount!=localInfo.memberCount){
            KunQunChatGroupInfo chatGroupInfo = netInfo;
            localInfo.memberCount = chatGroupInfo.memberCount;
            if (DebugLog.DEBUG) DebugLog.debug("torahlog KuqunGroupStatusManager",""+chatGroupInfo.memberCount);
            EventBus.getDefault().post(new GroupUserCountEvent(chatGroupInfo.getGroupId(), chatGroupInfo.memberCount));
        }
        // The local owner-online flag is read before the members refresh and then compared with
        // the server's value.
        boolean locked = localInfo.isOwnerOnline();
        KuQunMembersManager.refreshMemberInfo();
        if (locked != netInfo.isOwnerOnline()) {
            // The new flag is written through getCurrentGroupInfo, and the MicStateEvent then
            // carries that stored value.
            getCurrentGroupInfo().setOwnerOnline(netInfo.isOwnerOnline());
            if (DebugLog.DEBUG) {
                DebugLog.debug("torahlog KuqunGroupStatusManager",
                        " --- 刷新接口，发现群主在线状态变化:" + localInfo.isOwnerOnline());
            }
            EventBus.getDefault().post(new MicStateEvent(getCurrentGroupInfo().isOwnerOnline()));
        }
    }

    /**
     * Prefers the host user id from KuQunMemberHelper and falls back to the group info's owner id
     * only when the host id is not positive. For example, host 0 and owner 42 gives 42; if both
     * are non-positive, the host value is returned. canOperate compares the result with the
     * signed-in user id.
     */
    public long getSafeGroupId() {
        long groupId = KuQunMemberHelper.getHostUserId();
        if (groupId <= 0 && getCurrentGroupInfo().getOwnerId() > 0) {
            groupId = getCurrentGroupInfo().getOwnerId();
        }
        return groupId;
    }

    /**
     * Each call builds a new object, so the string reflects the state at the moment of the call.
     */
    public String getInfoJsonString() {
        return buildInfoJson().toString();
    }

    public JSONObject getInfoJson() {
        return buildInfoJson();
    }

    /**
     * The fields are put one after another inside a single try. A failure part way through keeps
     * the keys already put and skips the rest, and the adcode is included only when it is
     * non-empty.
     */
    private JSONObject buildInfoJson() {

        JSONObject json = new JSONObject();

        try {
            if (!TextUtils.isEmpty(adCode)) {
                json.put("adcode", adCode);
            }
            json.put("", EnvironmentHelper.getAccountId());
            MemberRoleUtils role = KuQunMembersManager.getInstance().getMemberRole();
            // A missing member role is sent as 0.
            json.put("role", role != null ? role.role : 0);
            json.put("nickname", KuQunMemberHelper.getSelfDisplayName());
        } catch (Exception e) {
            DebugLog.printError(e);
        }

        // Backfilled with the user id when the block above threw before setting nickname, or when
        // the display name was null, since putting null into an org.json object removes the key.
        if (!json.has("nickname")) {
            try {
                json.put("nickname", EnvironmentHelper.getUserId());
            } catch (Exception e) {
                DebugLog.printError(e);
            }
        }

        return json;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Returns 0 when no info is set.
     */
    public int getGroupCount() {
        return currentGroupInfo != null ? currentGroupInfo.getGroupCount() :0;
    }

    public void setGroupId(int groupID) {
        this.groupId = groupID;
    }

    /**
     * 网络获取群状态信息
     */
    public GroupStateInfoProtocol.GroupSateInfoEntity requestGroupState(long userId) {
        // A non-positive groupId only logs a stack trace in debug builds; the request is still
        // sent with it.
        if (groupId <= 0 && DebugLog.DEBUG) {
            DebugLog.printStack(new Exception("groupID小于0"));
        }
        GroupStateInfoProtocol protocol = new GroupStateInfoProtocol();
        GroupStateInfoProtocol.GroupSateInfoEntity entity = protocol.requestGroupState(groupId);
        // On success (errcode 0), and when the user's member state is 1, the group's id, name and
        // image URL are saved to the message center in the background.
        if (entity.errcode == 0 && entity.groupInfo.getMemberState() == 1) {
            saveGroupMessage(entity.groupInfo.getGroupId(), entity.groupInfo.getGroupName(), entity.groupInfo.getImageUrl());
        }
        return entity;
    }

    /**
     * Skips the save unless the id is positive and both the title and the URL are non-empty. The
     * send runs on BackgroundThread, so this method returns before the entity goes out.
     */
    public static void saveGroupMessage(final int gid, final String title, final String linkUrl) {
        if (gid > 0 && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkUrl)) {
            BackgroundThread.getInstance()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupMsgEntity entity = new GroupMsgEntity();

                            entity.groupId = gid;
                            entity.title = title;
                            entity.linkUrl = linkUrl;

                            MsgCenterSender.send(entity);
                        }
                    });
        }
    }

    /**
     * Colours text.length() characters of ss starting at start, and returns the same builder. The
     * caller must pass an offset where that whole range fits inside ss, or setSpan throws.
     */
    private SpannableStringBuilder appendColoredSpan(SpannableStringBuilder ss, String text, int start) {
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, text.length() + start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * A gift message of the room: true when it went to the whole group (no single receiver), the
     * gifts that count for the group's battle. The battle's rank and coins come with the rank result.
     */
    public boolean applyBattleInfo(com.zaltatro.android.kuqun.gift.GiftMessage giftMessage) {
        return giftMessage != null && !giftMessage.isReceiverGift();
    }

    /**
     * All four rank fields are set together from a successful result, or all reset to -1 together,
     * so buildRankText never mixes values from two results.
     */
    public void applyBattleInfo(GroupRankProtocol.RankResult result) {
        if (GroupRankProtocol.RankResult.isSuccess(result)) {
            rank = result.ranking;
            coins = result.coins;
            gapToPrevious = result.gap;
            rankState = result.rankStatus;
        } else {
            rank = -1;
            coins = -1;
            gapToPrevious = -1;
            rankState = -1;
        }
    }

    /**
     * Chooses a template by rank. A negative rank gives empty text. Rank 0 shows the gap only when
     * rankState is 3 and the gap is known. A positive rank with an unknown gap shows just the
     * rank. Rank 1, ranks 2 to 10 and ranks above 10 each use their own string resource with the
     * gap. The span offsets are fixed positions inside those templates; for example, for rank 5
     * the gap span starts at tplText.length() + 8, so the offsets must match where each template
     * places its values.
     */
    public SpannableStringBuilder buildRankText() {
        String tplText = "";
        // The gap is formatted up front, but the branches that display it are reached only when
        // gapToPrevious is non-negative.
        String gapText = KuqunUtils.formatNumberWithCommas((long) gapToPrevious);
        CharSequence num;
        SpannableStringBuilder ss;
        if (rank >= 0) {
            if (rank == 0) {
                if (rankState == 3 && gapToPrevious >= 0) {
                    num = KuqunUtils2.formatText(KGCommonApplication.getContext().getResources().getString(R.string.g2, gapText));
                    ss = new SpannableStringBuilder(num);
                    appendColoredSpan(ss, gapText, 12);
                } else if (rankState == 4) {
                    ss = new SpannableStringBuilder("");
                } else {
                    ss = new SpannableStringBuilder("");
                }
            } else if (gapToPrevious < 0) {
                tplText = "" + rank + "";
                ss = new SpannableStringBuilder(tplText);
                appendColoredSpan(ss, tplText, 0);
            } else if (rank == 1) {
                num = KuqunUtils2.formatText(KGCommonApplication.getContext().getResources().getString(R.string.g0, gapText));
                ss = new SpannableStringBuilder(num);
                appendColoredSpan(ss, "", 0);
                appendColoredSpan(ss, gapText, 9);
            } else if (rank <= 10) {
                tplText = "" + rank + "";
                num = KuqunUtils2.formatText(KGCommonApplication.getContext().getResources().getString(R.string.g1, tplText, gapText));
                ss = new SpannableStringBuilder(num);
                appendColoredSpan(ss, tplText, 0);
                appendColoredSpan(ss, gapText, tplText.length() + 8);
            } else {
                tplText = "" + rank + "";
                num = KuqunUtils2.formatText(KGCommonApplication.getContext().getResources().getString(R.string.g5, tplText, gapText));
                ss = new SpannableStringBuilder(num);
                appendColoredSpan(ss, tplText, 0);
                appendColoredSpan(ss, gapText, tplText.length() + 9);
            }
        } else {
            ss = new SpannableStringBuilder("");
        }
        return ss;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setGroupType(int group_type) {
        this.groupType = group_type;
    }

    /**
     * True only when the signed-in user is the host according to getSafeGroupId, the live status
     * is above 0, and the mic is open. The mic state comes from the enableState snapshot while
     * overrideplay is set, and from KuqunPlaybackHelper otherwise.
     */
    public boolean canOperate() {
        return getSafeGroupId() == EnvironmentHelper.getUserId() && getLiveStatus() > 0 && (overrideplay ? playby :
                KuqunPlaybackHelper
                .isMicOpened());
    }

    /**
     * Moves the group's last message time forward to the gift's time; see updateTimeIfChanged.
     */
    public boolean updateTimeFromGift(GiftMessage giftMsg) {
        return updateTimeIfChanged(giftMsg.getGroupId(), giftMsg.getTime());
    }

    /**
     * Ignores times for other groups, and the stored time only moves forward. For example, stored
     * 100 with new 90 keeps 100 and returns false, while new 120 stores 120 and returns true. The
     * setter runs on both paths, rewriting the same value when nothing changed.
     */
    private boolean updateTimeIfChanged(int groupId, long newTime) {
        boolean changed = false;
        if(groupId != getGroupId()) return changed;
        long lastTime = getCurrentGroupInfo().getLastMsgTime();
        if (newTime > lastTime) changed = true;
        if (!changed) newTime = lastTime;
        getCurrentGroupInfo().setLastMsgTime(newTime);
        return changed;
    }

    /**
     * 获取开播状态
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    /**
     * 设置当前状态
     */
    public void setLiveStatus(int liveStatus) {
        // Both flags are computed from the old status before it is overwritten. For example, going
        // from 3 to 2 makes both isLiveStatusChanged and isPlanStatus2Ready true.
        boolean isLiveStatusChanged = isLive() != (liveStatus == 3);

        boolean isPlanStatus2Ready = liveStatus == 2 && isLive();

        // Any move from a positive status to 0 posts LiveEndedEvent; a move from 0 to 0 does not.
        if (this.liveStatus > 0 && liveStatus == 0) {
            EventBus.getDefault().post(new LiveEndedEvent());
        }
        this.liveStatus = liveStatus;
        // MsgKey(3) is posted after the new status is stored but before the mic status is
        // adjusted; LiveStateEvent follows after. Both are posted only when the live-or-not state
        // flipped.
        if (isLiveStatusChanged) {
            EventBus.getDefault().post(new MsgKey(3));
        }
        // Dropping from live (3) to 2 sets the mic status to 5, which survives the reset below
        // because the new status is 2. Moving from 1 to 2 leaves the mic status as it was, and any
        // status other than 2 resets it to 0.
        if (isPlanStatus2Ready) {
            setMicStatus(5);
        }
        if (this.liveStatus != 2) {
            setMicStatus(0);
        }
        if (isLiveStatusChanged) {
            EventBus.getDefault().post(new LiveStateEvent());
        }

    }

    /** Another group took the room (a slide): the last group's live status goes, with no live end (that live goes on). */
    public void clearLiveStatus() {
        liveStatus = 0;
        micStatus = 0;
    }

    public void setRoleType(int roleType){
        this.roleType = roleType;
    }

    /**
     * <p>
     * 特殊用户
     * </p>
     */
    public boolean isSpecialRole() {
        // Role type 2 counts only while the room is live.
        return isLive() && getRoleType() == 2;
    }

    /**
     * 判断是否处于预开播状态
     */
    public boolean isPreparing() {
        return liveStatus == 2;
    }

    /**
     * 判断是否处于直播状态
     */
    public boolean isLive() {
        return liveStatus == 3;
    }

    /**
     * 判断是否处于直播状态
     */
    public boolean isLiveActive() {
        return isLive();
    }

    /**
     * 判断是否处于空闲状态
     */
    public boolean isIdle() {
        // Together with isStarting, isPreparing and isLive, this covers statuses 0 to 3; any other
        // value matches none of them.
        return liveStatus == 0;
    }

    /**
     * 判断是否处于开播中状态
     */
    public boolean isStarting() {
        return liveStatus == 1;
    }

    public void setPending(boolean p) {
        pending = p;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * 修改麦序状态
     */
    public void setMicStatus(int status) {
        micStatus = status;
    }

    /**
     * 判断是否打开麦序
     */
    public boolean isMicOn() {
        // Mic status 4 counts only while the status is 2. Note that setLiveStatus sets 5, not 4,
        // when the room drops from live to 2.
        return micStatus == 4 && isPreparing();
    }

    /**
     * 判断是否直播或打开麦序
     */
    public boolean isLiveOrMic() {
        return isLive() || isMicOn();
    }

    /**
     * 获取群活动信息
     */
    public KuqunActivityInfoProtocol.KuqunActivityResult getRoleProtocolInfo() {
        KuqunActivityInfoProtocol.KuqunActivityResult info = null;

        // Blocking fetch. Returns null without making a request when no positive group id is set.
        if (getGroupId() > 0) {
            KuqunActivityInfoProtocol protocol = new KuqunActivityInfoProtocol();
            info = protocol.fetchActivityInfo(getGroupId());
        }

        return info;
    }

    /**
     * Returns null when roleInfo is null, when the version equals the cached one, or when any
     * colour key is missing or has a piece that does not normalise to a hex colour. With isYouTube
     * the colours come from the nested lr_colors object, while the chat URLs are still read from
     * roleInfo itself. The cache and its version are replaced only when the chat URL list is empty
     * or starts with an empty entry; otherwise the config is returned uncached, so the same
     * version is parsed again next time.
     */
    public ChatUrlConfig buildUrlConfig(JSONObject roleInfo, int version, boolean isYouTube) {
        if (roleInfo == null) {
            return null;
        }
        synchronized (urlCache) {
            try {
                if (version == cachedVersion) {
                    return null;// array同version就不用刷新直接返回
                }
                JSONObject jobj = null;
                HashMap<String, ArrayList<String>> urls = new HashMap<String, ArrayList<String>>();
                String[] keys = new String[] {
                        "", "", "", ""
                };
                jobj = roleInfo;
                if (isYouTube) {
                    jobj = jobj.optJSONObject("lr_colors");
                }
                if (jobj == null) return null;
                for (int i = 0; i < keys.length; i++) {
                    ArrayList<String> tmp_arr = splitUrls(jobj.optString(keys[i], ""), false);
                    // One key whose colour list fails to parse aborts the whole build with null,
                    // leaving the cache and its version untouched.
                    if (tmp_arr == null) return null;
                    urls.put(keys[i], tmp_arr);
                }
                String temp = KuqunUtils.getContentHeightRatio() > 1.7777778f ? "" : "";
                ArrayList<String> arr_chat_url = splitUrls(roleInfo.optString(temp, ""), true);
                urls.put("kuqun_chat_url", arr_chat_url);
                if (!CollectionUtils.isNotEmpty(arr_chat_url) || TextUtils.isEmpty(arr_chat_url.get(0))) {
                    setUrlCache(version, urls);// 更新所有url后更新version
                }
                return new ChatUrlConfig(version, urls);
            } catch (Exception e) {
                DebugLog.printError(e);
                return null;
            }
        }
    }

    /**
     * Replaces the queue. The list is cleared first, even when array is null or empty, and then
     * each available entry is added with its array index as sort order, so skipped entries leave
     * gaps; for example, entries 0 and 2 being available gives orders 0 and 2. Every parsed item
     * starts in state 1.
     */
    public void parseQueueItems(JSONArray array) {
        synchronized (queueItems) {
            queueItems.clear();
            if (array == null || array.length() == 0) {
                return;
            }
            try {
                for (int loop = 0; loop < array.length(); ++loop) {
                    JSONObject obj = array.optJSONObject(loop);
                    if (obj != null) {
                        LinkInfo item = new LinkInfo();
                        item.setLinkType(obj.optInt("number"));
                        item.setState(1);
                        item.setUrl(obj.optString("url", ""));
                        item.setRequireVip(obj.optInt("type") == 1);
                        if (item.isAvailable()) {
                            item.setSortOrder(loop);
                            queueItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.printError(e);
            }
        }
    }

    /**
     * Merges instead of replacing. Each entry carries its own status and goes through
     * updateQueueItem, which replaces or removes existing items of the same link type; only an
     * available entry with no match is appended here, with no sort order assigned. updateQueueItem
     * locks the same list again, which Java monitors allow because they are reentrant.
     */
    void parseQueueItemsWithStatus(JSONArray array) {
        synchronized (queueItems) {
            if (array == null || array.length() == 0) {
                return;
            }
            try {
                for (int loop = 0; loop < array.length(); ++loop) {
                    JSONObject obj = array.optJSONObject(loop);
                    if (obj != null) {
                        LinkInfo item = new LinkInfo();
                        item.setLinkType(obj.optInt("number"));
                        item.setState(obj.optInt("status"));
                        item.setUrl(obj.optString("url", ""));
                        item.setRequireVip(obj.optInt("type") == 1);
                        if (updateQueueItem(item)) {
                            queueItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.printError(e);
            }
        }
    }

    /**
     * Every existing item with the same link type is replaced by item when item is available, or
     * removed when it is not. The result is true only when item is available and nothing matched,
     * telling the caller to add it; a null item gives false. After a removal the index steps back
     * so the following element is not skipped.
     */
    public boolean updateQueueItem(LinkInfo item) {
        if (item == null) return false;
        boolean isAdd = item.isAvailable();
        synchronized (queueItems) {
            if (CollectionUtils.isNotEmpty(queueItems)) {
                for (int loop = 0; loop < queueItems.size(); ++loop) {
                    LinkInfo queueItem = queueItems.get(loop);
                    if (queueItem.getLinkType() == item.getLinkType()) {
                        if (!isAdd) {
                            queueItems.remove(loop);
                            --loop;
                        } else {
                            queueItems.set(loop, item);
                        }
                        isAdd = false;
                    }
                }
            }
            return isAdd;
        }
    }

    /**
     * Removes every item of the link type through the iterator, holding the list's lock as
     * iteration over a synchronizedList requires.
     */
    public void removeQueueItem(int linkType) {
        synchronized (queueItems) {
            if (!CollectionUtils.isNotEmpty(queueItems)) return;
            Iterator<LinkInfo> iter = queueItems.iterator();
            while (iter.hasNext()) {
                LinkInfo queueItem = iter.next();
                if (null != queueItem && queueItem.getLinkType() == linkType) {
                    iter.remove();
                }
            }

        }
    }

    /**
     * 获取在连麦队列中的序号
     */
    public int getQueueItemStatus(int type) {
        // Returns the sort order of the first item of that type, or Integer.MAX_VALUE when the
        // queue is empty or has no such item, so a missing type sorts after every queued one.
        int result = Integer.MAX_VALUE;
        synchronized (queueItems) {
            if (!CollectionUtils.isNotEmpty(queueItems)) return result;
            Iterator<LinkInfo> iter = queueItems.iterator();
            while (iter.hasNext()) {
                LinkInfo queueItem = iter.next();
                if (null != queueItem && queueItem.getLinkType() == type) {
                    result = queueItem.getSortOrder();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Keeps the banner only for type 1 and a first-recharge user. Anything else releases the
     * current activity, so a call with another type also clears an earlier banner.
     */
    public void setRechargeActivity(String banner, String popupUrl, int type) {
        if (type == 1 && RechargeDataViewModel.isFirstRechargeUser()) {
            rechargeActivity.setBanner(banner);
            rechargeActivity.setPopupUrl(popupUrl);
            rechargeActivity.setType(type);
        } else {
            releaseRechargeActivity();
        }
    }

    public RechargeActivityBean getRechargeActivity() {
        return rechargeActivity;
    }

    public void releaseRechargeActivity() {
        rechargeActivity.release();
    }

    /**
     * Splits on commas and drops empty pieces. Without skipHex, every piece must normalise to a
     * hex colour, and an empty input fails; both failures return null. With skipHex, pieces are
     * kept as given and an empty input yields an empty list; for example, "a,,b" gives [a, b]. An
     * input made only of commas splits to an empty array and returns null in both modes.
     */
    private ArrayList<String> splitUrls(String urls, boolean skipHex) {
        ArrayList<String> res = new ArrayList<String>();
        if (!TextUtils.isEmpty(urls)) {
            String[] arr = urls.split(",");
            if (arr.length <= 0) {
                return null;
            }
            for (String s : arr) {
                if (!TextUtils.isEmpty(s)) {
                    if (skipHex) {
                        res.add(s);
                        continue;
                    }
                    String hexstr = KuqunUtils.normalizeHexColor(s);
                    if (TextUtils.isEmpty(hexstr)) {
                        return null;
                    }
                    res.add(hexstr);
                }
            }
        } else if (!skipHex) {
            return null;
        }
        return res;
    }

    /**
     * Returns null for an empty key, an empty cache, or a key that is not cached.
     */
    public ArrayList<String> getUrlsByKey(String key) {
        ArrayList<String> values = null;
        if (!TextUtils.isEmpty(key) && CollectionUtils.isNotEmpty(urlCache)){
            values = urlCache.get(key);}
        return values;
    }

    /**
     * Replaces the contents and the version together under the map's lock, which buildUrlConfig
     * also holds, so neither ever sees one updated without the other.
     */
    public void setUrlCache(int version, Map<String, ArrayList<String>> urls) {
        synchronized (urlCache) {
            urlCache.clear();
            urlCache.putAll(urls);
            cachedVersion = version;
        }
    }

    /**
     * Resets the version to -1 along with the contents, so the next buildUrlConfig with any other
     * version rebuilds.
     */
    public void clearUrlCache() {
        synchronized (urlCache) {
            cachedVersion = -1;
            urlCache.clear();
        }
    }

    public boolean hasUrlCache() {
        return CollectionUtils.isNotEmpty(urlCache);
    }

    /**
     * Returns the shared synchronized list itself, not a copy; code iterating over it should lock
     * on it as the methods here do.
     */
    public List<LinkInfo> getQueueItems() {
        return queueItems;
    }

    /**
     * Removes null and unavailable items from the shared list in place and returns that same list,
     * or null when it is empty.
     */
    public List<LinkInfo> getValidQueueItems() {
        if (!CollectionUtils.isNotEmpty(queueItems)) return null;
        Iterator<LinkInfo> iter = queueItems.iterator();
        while (iter.hasNext()) {
            LinkInfo queueItem = iter.next();
            if (null == queueItem || !queueItem.isAvailable()) {
                iter.remove();
            }
        }
        return queueItems;
    }

    /**
     * Resets the URL cache, the link queue and the recharge banner; the live status, rank, timer
     * and group info are left as they are.
     */
    public void clearAll() {
        clearUrlCache();

        queueItems.clear();

        releaseRechargeActivity();
    }

    public int getManageLinkState() {
        return manageLinkState;
    }

    public void setManageLinkState(int manageLinkState) {
        this.manageLinkState = manageLinkState;
        if (DebugLog.isDebug())
            DebugLog.debug("xinshen_manage_link", "setManageLinkState : mManageLinkState = " + this.manageLinkState);
    }

    /**
     * Tests the manage-link bit (value 2) only.
     */
    public boolean hasManageLink() {
        return (manageLinkState & 2) > 0;
    }

    /**
     * Overwrites the whole state, so it also clears the mic bit: true gives 2, and false gives 0.
     */
    public void setManageLink(boolean manageLink) {
        this.manageLinkState = manageLink ? 2 : 0;
    }

    /**
     * With isMic, both bits are required (state 3); otherwise only the mic bit (value 1) is
     * checked. For example, state 1 passes for false and fails for true.
     */
    public boolean isManageLinkEnabled(boolean isMic) {
        return isMic ? (manageLinkState & 3) == 3 : (manageLinkState & 1) == 1;
    }

    /**
     * True sets the mic bit. For false, the mask keeps only the value-2 bit and clears everything
     * else; for example, 3 becomes 2.
     */
    public void updateManageLinkBit(boolean isMic) {
        if (isMic) manageLinkState |= 1;
        else manageLinkState &=2;
    }

    /**
     * Needs both manage-link bits and a live room.
     */
    public boolean canManageLink() {
        return isManageLinkEnabled(true) && isLiveActive();
    }

    /**
     * True when the user can manage links or a host timer value is set and applies.
     */
    public boolean hasAnyRole() {
        return canManageLink() || hasTimerValue();
    }
    public String getRemark() {
        return !TextUtils.isEmpty(remark) ? remark : "";
    }

    public void setRemark(String remark){
        this.remark = remark;
    }
    public void setMessage(NoticeMsg msg) {
        this.message = msg;
    }

    public NoticeMsg getMessage() {
        return message;
    }

    /**
     * False when the info is null or not active; canPlay depends on this check.
     */
    public boolean hasActiveGroupInfo() {
        return currentGroupInfo != null && currentGroupInfo.isActive();
    }

    /**
     * Requires the player feature switch, an active group, a live status above 0, and the user
     * being the group owner or an admin.
     */
    public boolean canPlay() {
        return KuqunUtils.isPlayerFeatureOn() && hasActiveGroupInfo() && liveStatus > 0 && (KuQunMembersManager
                .getInstance().isGroupOwner() || KuQunMembersManager.getInstance()
                .isGroupAdmin());
    }

    public boolean isGroupAllowed() {
        return getCurrentGroupInfo().isAllow();
    }
    public void setGroupAllowed(boolean isAllow) {
        getCurrentGroupInfo().setAllow(isAllow);
    }

    public boolean isGroupLocked() {
        return getCurrentGroupInfo().isLock();
    }
    public void setGroupLocked(boolean isLock) {
        getCurrentGroupInfo().setLock(isLock);
    }
    /**
     * Stores the value on the group info, and a value of 0 also resets the countdown counters. The
     * members manager refreshes its timer after every call, including the reset.
     */
    public void setTimerValue(long time) {
        getCurrentGroupInfo().setTimerValue(time);
        if (time == 0)
            clearTimer();
        KuQunMembersManager.getInstance().refreshTimer(false);
    }

    public long getTimerValue() {
        return getCurrentGroupInfo().getTimerValue();
    }

    /**
     * The timer applies only when the group is allowed, locked, and has a live status above 0.
     */
    public boolean isTimerReady() {
        return isGroupAllowed() && isGroupLocked() && getLiveStatus() > 0;
    }

    public boolean hasTimerValue() {
        return isTimerReady() && getTimerValue() > 0;
    }

    /**
     * False whenever the timer does not apply, even if the stored value equals time.
     */
    public boolean isTimerAt(long time) {
        return hasTimerValue() && getTimerValue() == time;
    }

    /**
     * Sets the allow flag, then clears the lock and, through resetGroupLock, zeroes the timer
     * value and counters.
     */
    public void resetGroupState(boolean isAllow) {
        setGroupAllowed(isAllow);
        resetGroupLock(false);
    }

    /**
     * Any lock change zeroes the timer, whichever lock value is set.
     */
    public void resetGroupLock(boolean isLocked) {
        setGroupLocked(isLocked);
        resetTimer();
    }


    public void resetTimer() {
        setTimerValue(0);
    }

    /**
     * The count, seconds and millisecond setters and getters below forward to the CountState
     * holder, which clearTimer resets; they are separate from the timer value on the group info.
     */
    public void setTimerCount(int timerCount) {
        timer.setCount(timerCount);
    }

    public int getTimerCount() {
        return timer.getCount();
    }

    public void setTimerSecond(int timerSecond) {
        timer.setTotal(timerSecond);
    }

    public int getTimerSecond() {
        return timer.getTotal();
    }

    public void setTimerMillis(long timerMillis) {
        timer.setLastTime(timerMillis);
    }

    public long getTimerMillis() {
        return timer.getLastTime();
    }
    public void clearTimer() {
        timer.reset();
    }

    /**
     * Debug builds log the new state together with its text from GroupBattleUtils.
     */
    public void setBattleState(int battleState) {
        if (DebugLog.isDebug()) {
            DebugLog.debug("", "设置当前多人交友团战状态:" + battleState + " " +
                    GroupBattleUtils.getStatusText(battleState));
        }
        this.battleState = battleState;
    }

    public int getBattleState() {
        return battleState;
    }

    // ---- the room's live mode as the group battle switches it (games part): 1 voice, 2 dance, 3 multi-live (sub mode 2 the battle) ----
    private int liveMode;
    private int liveSubMode;

    public boolean isVoiceMode() {
        return liveMode == 1;
    }

    public boolean isDanceMode() {
        return liveMode == 2;
    }

    /** Two heads (the host and one linked member) in a voice live (live mode 1 or 2); the eight seats otherwise. */
    public boolean isDoubleLiveMode() {
        return isVoiceMode() || isDanceMode();
    }

    /**
     * Every live mode other than 1 and 2 counts as multi-live, including the default 0 before
     * setLiveMode is called.
     */
    public boolean isMultiLiveMode() {
        return !isDoubleLiveMode();
    }

    /**
     * Both of these checks also require the room to be live (status 3).
     */
    public boolean isDoubleLive() {
        return isLive() && isDoubleLiveMode();
    }

    public boolean isMultiLive() {
        return isLive() && isMultiLiveMode();
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public void setLiveSubMode(int liveSubMode) {
        this.liveSubMode = liveSubMode;
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return getCurrentGroupInfo();
    }

    /**
     * The room's mode as the group info gives it (0 for a plain group).
     */
    public int getRoomMode() {
        return getCurrentGroupInfo().getMode();
    }

    /**
     * Any play mode above 0 on the group info counts as extended.
     */
    public boolean isExtendedMode() {
        return getCurrentGroupInfo().getPlayMode() > 0;
    }

    /**
     * True for a loaded member of the group whose type is owner or admin.
     */
    public boolean isGroupManager(long userId) {
        com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember member = KuQunMemberHelper.getMemberById(userId);
        return member != null && MemberRoleUtils.isOwnerOrAdmin(member.getRole());
    }

    /**
     * With includeMic, an open mic queue counts as live too.
     */
    public boolean isLiveRoom(boolean includeMic) {
        return includeMic ? isLiveOrMic() : isLive();
    }

    /**
     * Same test as isMicOn: mic status 4 while the status is 2.
     */
    public boolean isMicEnabled() {
        return isMicOn();
    }

    /** The group runs with hosts: the host page's switch (the group state's host_mode). */
    public boolean isHostModeEnabled() {
        return isGroupLocked();
    }

    /**
     * Reads the host id from the group info, whereas getSafeGroupId asks KuQunMemberHelper first.
     */
    public long getHostUserId() {
        return getCurrentGroupInfo().getHostId();
    }

    /**
     * Mode 3 rooms use the dark theme (its theme colour and gradients).
     */
    public boolean isNightMode() {
        return getRoomMode() == 3;
    }

    // ---- the room's play mode and host state, as the chat menus read them (chat messages part) ----
    private int playMode;
    private int hostMode;
    /**
     * These flags change only through their setters; clearAll leaves them as they are, and only a
     * new instance after releaseInstance starts them from defaults.
     */
    private boolean playModeLocked;
    private boolean guessEnabled;
    private boolean inPk;
    private long micLockTime;

    /** The signed-in user is the live room's host: the group's owner, who alone sets the group's hosts. */
    public boolean isLiveHost() {
        // A null setting from the members manager gives false.
        MemberRoleUtils me = KuQunMembersManager.getInstance().getMySetting();
        return me != null && MemberRoleUtils.isOwnerRole(me.role);
    }

    /** A play mode (2 plain, 3 with voice links) was chosen for the room. */
    public boolean isPlayModeOpened() {
        return playMode != 0;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isPlayModeLocked() {
        return playModeLocked;
    }

    public void setPlayModeLocked(boolean playModeLocked) {
        this.playModeLocked = playModeLocked;
    }

    /** 0 none, 1 host, 2 full host. */
    public void setHostMode(int hostMode) {
        this.hostMode = hostMode;
    }

    public int getHostMode() {
        return hostMode;
    }

    /** Voice links (RTC) are on when the room's mic is enabled. */
    public boolean isLiveRtcEnabled() {
        return isMicEnabled();
    }

    /** Publishing: the room is live. */
    public boolean isPublishMode() {
        return isLiveActive();
    }

    public boolean isGuessEnabled() {
        return guessEnabled;
    }

    public void setGuessEnabled(boolean guessEnabled) {
        this.guessEnabled = guessEnabled;
    }

    public boolean isInPk() {
        return inPk;
    }

    public void setInPk(boolean inPk) {
        this.inPk = inPk;
    }

    /** Until when (ms) the mic is locked; 0 when not. */
    public long getMicLockTime() {
        return micLockTime;
    }

    public void setMicLockTime(long micLockTime) {
        this.micLockTime = micLockTime;
    }

    /** The group notice's text ("" without one). */
    public String getNoticeText() {
        NoticeMsg notice = getMessage();
        return notice == null || notice.getContent() == null ? "" : notice.getContent();
    }
}
