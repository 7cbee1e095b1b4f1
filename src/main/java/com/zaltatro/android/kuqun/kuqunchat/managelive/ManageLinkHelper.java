/*
 * Static helpers that keep the link (mic) request lists, volume and play state in step between a
 * room's managers, host and members. Outgoing paths turn local state into JSON or a Bundle and
 * hand it to KuqunPlaybackHelper. Incoming paths parse JSON, update KuQunMembersManager and
 * KuqunGroupStatusManager, and post EventBus events or refresh ManageLiveRefresher.
 * reportLinkUsers writes the same keys ("requestUsers", "invitedUsers", "volume", "playOrPause")
 * that handleLinkUsers reads. Role checks run on the calling thread; the handlers do their work
 * inside an RxJava map on Schedulers.io(), so the shared manager state is read and written off the
 * caller's thread, and JSON exceptions are caught and printed there.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.utils.VolumeUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ManageLinkHelper {

    /**
     * Sends the current link state to user from, but only when the caller is manager or host and
     * canManageLink or isTimerReady holds. Example payload:
     * {"requestUsers":[{"id":12}],"invitedUsers":[{"id":34}],"volume":46,"playOrPause":1}. Null
     * entries in either list are skipped.
     */
    public static void reportLinkUsers(final long from) {
        if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
            return;
        }
        if (KuqunGroupStatusManager.getInstance().canManageLink() ||
            KuqunGroupStatusManager.getInstance().isTimerReady()) {
            rx.Observable.just((Object)null)
                    .subscribeOn(Schedulers.io())
                    .map(new rx.functions.Func1<Object, Object>() {
                        @Override
                        public Object call(Object o) {
                            // This second check runs on the io thread, so membership is judged at
                            // send time; the send still goes ahead for a non-member while the
                            // timer is ready.
                            if (!KuQunMembersManager.getInstance().isMember(from) &&
                                !KuqunGroupStatusManager.getInstance().isTimerReady()) {
                                return null;
                            }
                            String content = null;
                            List<KuQunMember> queue = KuQunMembersManager.getInstance().getWaitingQueue();
                            List<Long> waitings = KuQunMembersManager.getInstance().getMicWaitingIds();
                            try {
                                JSONObject object = new JSONObject();
                                JSONArray users = new JSONArray();
                                if (CollectionUtils.isNotEmpty(queue)) {
                                    for (int i = 0; i < queue.size(); i++) {
                                        if (queue.get(i) != null) {
                                            JSONObject user = new JSONObject();
                                            user.put("id", queue.get(i).getMemberId());
                                            users.put(user);
                                        }
                                    }
                                }
                                JSONArray invited = new JSONArray();
                                if (CollectionUtils.isNotEmpty(waitings)) {
                                    for (int i = 0; i < waitings.size(); i++) {
                                        if (waitings.get(i) != null) {
                                            JSONObject user = new JSONObject();
                                            user.put("id", waitings.get(i));
                                            invited.put(user);
                                        }
                                    }
                                }
                                object.put("requestUsers", users);
                                object.put("invitedUsers", invited);
                                // Percent of the stream maximum, in the range 0 to 100, as
                                // computed by getVolumePercent.
                                object.put("volume", getVolumePercent());
                                object.put("playOrPause", PlaybackServiceUtil.isPlaying() ? 1 : 0);
                                content = object.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If building the JSON fails, an empty string is still passed on
                                // to setRoomTitle.
                                content = "";
                            }
                            if (DebugLog.isDebug()) {
                                DebugLog.log("zhangsan_manage_link", "responseLinkActionUsers content = " + content);
                            }
                            KuqunPlaybackHelper.setRoomTitle(from, content);
                            return null;
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * Applies a payload in the reportLinkUsers shape. Each "requestUsers" id is resolved with
     * KuQunMemberHelper.getMemberById and added to the waiting queue. Each "invitedUsers" id that
     * isFavorite is removed from mic waiting, and any other id is added.
     */
    public static void handleLinkUsers(final String json) {
        if (!KuQunMembersManager.getInstance().isHostOrManager()) {
            return;
        }
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject object = new JSONObject(json);
                                JSONArray queue = object.optJSONArray("requestUsers");
                                if (queue != null && queue.length() > 0) {
                                    for (int i = 0; i < queue.length(); i++) {
                                        JSONObject requestUser = queue.optJSONObject(i);
                                        long id = requestUser.optLong("id");
                                        KuQunMember member = KuQunMemberHelper.getMemberById(id);
                                        KuQunMembersManager.getInstance().addToWaitingQueue(member);
                                    }
                                }
                                JSONArray array = object.optJSONArray("invitedUsers");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject invitedUser = array.optJSONObject(i);
                                        long id = invitedUser.optLong("id");
                                        if (KuQunMembersManager.getInstance().isFavorite(id)) {
                                            KuQunMembersManager.getInstance().removeMicWaiting(id);
                                        } else {
                                            KuQunMembersManager.getInstance().addMicWaiting(id);
                                        }
                                    }
                                }
                                // Bit mask of what changed: 1 for volume and 2 for play state, so
                                // both present gives 3 and posts MicSlot(3). The -1 defaults mean
                                // an absent key leaves its value untouched. Only isCurrentAdmin
                                // applies either value.
                                int bit = 0;
                                if (KuQunMembersManager.getInstance().isCurrentAdmin()) {
                                    int volume = object.optInt("volume", -1);
                                    if (volume >= 0) {
                                        KuqunGroupStatusManager.getInstance().setTimerCount(volume);
                                        bit = 1;
                                    }
                                    int playOrPause = object.optInt("playOrPause", -1);
                                    if (playOrPause >= 0) {
                                        KuqunGroupStatusManager.getInstance().setTimerSecond(playOrPause);
                                        bit |= 2;
                                    }
                                    if (bit > 0) {
                                        EventBus.getDefault().post(new MicSlot(bit));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after the try block, so the refresh also happens when json is empty
                        // or parsing fails.
                        ManageLiveRefresher.refresh();
                        return null;
                    }
                }).subscribe();
    }


    /**
     * 把用户的联麦申请转发给管理员
     * @param applyUser 申请用户
     * @param applyType 申请类型
     */
    public static void notifyLinkApply(final long applyUser, final int applyType) {
        // Type 3 clears the user from mic waiting before any role check, so every caller does
        // this, not only managers.
        if (applyType == 3) {
            KuQunMembersManager.getInstance().removeMicWaiting(applyUser);
        }
        if (!KuQunMembersManager.getInstance().isManagerOrHost())
            return;
        if (!KuqunGroupStatusManager.getInstance().hasAnyRole()) {
            return;
        }
        if (!KuqunUtils.isPlayerFeatureOn()) {
            return;
        }
        // Ids of 0 or below are dropped after the role and feature checks.
        if (applyUser <= 0) {
            return;
        }
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        List<KuQunMember> members = KuQunMembersManager.getInstance().getMemberList();
                        if (!CollectionUtils.isNotEmpty(members)) {
                            return null;
                        }
                        ArrayList<Long> managers = new ArrayList<>();
                        KuQunMember member = null;
                        // Manager-role members are collected whatever their online status (the
                        // status is only logged), and only while canManageLink holds.
                        if (KuqunGroupStatusManager.getInstance().canManageLink()) {
                            for (int i = 0; i < members.size(); i++) {
                                member = members.get(i);
                                if (member != null && MemberRoleUtils.isManagerType(member.getRole())) {
                                    if (DebugLog.isDebug()) {
                                        DebugLog.log("zhangsan_manage_link", "notifyLinkApplyUsers manager = " + member.getMemberId() + ", 在线 = " + member.getOnlineStatus());
                                    }
                                    managers.add(member.getMemberId());
                                }
                            }
                        }
                        if (KuqunGroupStatusManager.getInstance().hasTimerValue()) {
                            managers.add(KuqunGroupStatusManager.getInstance().getTimerValue());
                        }
                        // The receiver gets keys "applyUser", "applyType" and "managers"; the last
                        // is the ArrayList stored as Serializable. Nothing is sent if no recipient
                        // was found.
                        if (CollectionUtils.isNotEmpty(managers)) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("applyUser", applyUser);
                            bundle.putInt("applyType", applyType);
                            bundle.putSerializable("managers", managers);
                            KuqunPlaybackHelper.sendMemberEvent(bundle);
                        }
                        return null;
                    }
                }).subscribe();
    }

    /**
     * 收到管理事件时，根据管理事件执行相应的操作
     * @param json 事件信息
     */
    public static void handleManageEvent(final String json) {
        // Type 1 reads info.applyUser and info.isApply: 1 adds the member to the waiting queue, 2
        // removes them, and refreshAfterChange runs for any isApply value. Type 2 removes
        // info.userId from mic waiting. A missing "type" reads as 0 and matches neither branch; a
        // missing "info" object ends the call.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (!KuQunMembersManager.getInstance().isHostOrManager()) {
            return;
        }
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        try {
                            JSONObject object = new JSONObject(json);
                            int type = object.optInt("type");
                            JSONObject info = object.optJSONObject("info");
                            if (info == null)
                                return null;
                            else if (type == 1) {
                                long user = info.optLong("applyUser");
                                int applyType = info.optInt("isApply");
                                if (applyType == 1) {
                                    KuQunMember member = KuQunMemberHelper.getMemberById(user);
                                    KuQunMembersManager.getInstance().addToWaitingQueue(member);
                                } else if (applyType == 2) {
                                    KuQunMembersManager.getInstance().removeFromQueueById(user);
                                }
                                ManageLiveRefresher.refreshAfterChange();
                            } else if (type == 2) {
                                long user = info.optLong("userId");
                                KuQunMembersManager.getInstance().removeMicWaiting(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).subscribe();
    }

    /**
     * 收到用户事件时，根据用户事件执行相应的操作
     * @param json 事件信息
     */
    public static void handleMemberEvent(final String json) {
        // Acts only on events whose operatorId passes isManagerOrMember. Event 1 carries a userId,
        // posts a user event and refreshes. Events 2 and 3 carry a count in "num" and are posted
        // only while isLive. Other event codes are ignored.
        if (!KuQunMembersManager.getInstance().isManagerOrHost())
            return;
        if (!KuqunGroupStatusManager.getInstance().hasAnyRole()) {
            return;
        }
        if (!KuqunUtils.isPlayerFeatureOn()) {
            return;
        }
        if (TextUtils.isEmpty(json))
            return;
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        try {
                            JSONObject user = new JSONObject(json);
                            int evt = user.optInt("event");
                            int eventVal = user.optInt("eventVal");
                            long operatorId = user.optLong("operatorId");
                            if (KuQunMembersManager.getInstance().isManagerOrMember(operatorId)) {
                                if (evt == 1) {
                                    long userId = user.optLong("userId");
                                    ManageLiveEvent.postUserEvent(evt, userId, eventVal, operatorId);
                                    ManageLiveRefresher.refreshAfterChange();
                                } else if ((evt == 2 || evt == 3) &&
                                        KuqunGroupStatusManager.getInstance().isLive()) {
                                    int num = user.optInt("num");
                                    ManageLiveEvent.postNumEvent(evt, eventVal, num, operatorId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).subscribe();
    }

    /**
     * Sends user to their member level as a decimal string, with 0 as the last argument, from
     * BackgroundThread rather than the caller's thread.
     */
    public static void reportUserStatus(final long to) {
        BackgroundThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                KuqunPlaybackHelper.sendUserMessage(to, String.valueOf(KuQunMembersManager.getInstance().getMemberLevel(to)), 0);
            }
        });

    }

    /**
     * msgs must hold at least two entries; only msgs[1] is used, and it is shown only when no seat
     * is free and the text is not empty.
     */
    public static boolean checkLinkMember(long memberId, String[] msgs) {
        // the seat the member would take (allocateSeat, no seat asked for); -1: all seats are taken
        if (KuQunMembersManager.getInstance().allocateSeat(memberId, 0) < 0) {
            if (!TextUtils.isEmpty(msgs[1])) {
                KuqunUtils.showMessage(msgs[1]);
            }
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, which shows its message without an
     * emptiness check: not pending and not encore shows msgs[0], a favorite member shows msgs[1],
     * and playback that is not idle shows msgs[2]. msgs therefore needs three entries.
     */
    public static boolean checkCanApply(long memberId, String[] msgs, boolean encore) {
        if (!KuqunGroupStatusManager.getInstance().isPending() && !encore) {
            KuqunUtils.showMessage(msgs[0]);
            return false;
        }
        if (KuQunMembersManager.getInstance().isFavorite(memberId)) {
            KuqunUtils.showMessage(msgs[1]);
            return false;
        }
        if (!isPlaybackIdle()) {
            KuqunUtils.showMessage(msgs[2]);
            return false;
        }
        return true;
    }

    /**
     * Idle means getKuqunStatus returns exactly 2.
     */
    public static boolean isPlaybackIdle() {
        return KuqunPlaybackHelper.getKuqunStatus() == 2;
    }

    /**
     * Returns an empty list for empty content. Otherwise it returns one entity built with message
     * type 163, whose message is set to {"content": content}. If the JSON step throws, the entity
     * is still added with the message buildUiMessages gave it.
     */
    public static List<KuqunMsgEntityForUI> buildMsgList(String content, int pushType) {
        List<KuqunMsgEntityForUI> msgList = new ArrayList<>(1);
        if (!TextUtils.isEmpty(content)) {
            KuqunMsgEntityForUI entity = KuqunMessageSender.buildUiMessages(pushType, 0L, new int[]{163}).get(0);
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("content", content);
                entity.message = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            msgList.add(entity);
        }
        return msgList;
    }

    public static void handleVolumeEvent(final String json) {
        if (!KuqunUtils.isPlayerFeatureOn()) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        try {
                            JSONObject user = new JSONObject(json);
                            long operatorId = user.optLong("operatorId");
                            int volume = user.optInt("volume");
                            // The timestamp is read as a double and truncated to long, so a
                            // fractional value still parses and a missing one becomes 0.
                            long timestamp = (long) user.optDouble("timestamp", 0.0d);
                            // Holding the class lock makes the read and update of the stored
                            // timestamp and count atomic with respect to other volume events
                            // handled on io threads.
                            synchronized (ManageLinkHelper.class) {
                            boolean volumeChanged = volume != KuqunGroupStatusManager.getInstance().getTimerCount();
                            // Only strictly newer events are applied; an event with an equal or
                            // older timestamp is dropped entirely, including its volume.
                            if (timestamp > KuqunGroupStatusManager.getInstance().getTimerMillis()) {
                                KuqunGroupStatusManager.getInstance().setTimerMillis(timestamp);
                                // A manager or host applies the volume only when operatorId
                                // matches isTimerAt and the value differs; it then changes the
                                // device stream volume as well.
                                if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                                    if (KuqunGroupStatusManager.getInstance().isTimerAt(operatorId) && volumeChanged) {
                                        KuqunGroupStatusManager.getInstance().setTimerCount(volume);
                                        int maxValue = VolumeUtils.getMaxVolume(KGCommonApplication.getContext());
                                        // Percent to stream units, for example a maximum of 15 and
                                        // a volume of 50 gives 750 / 100 = 7.
                                        int outputValue = maxValue * volume / 100;
                                        // pushChange is false, so applying a received volume is
                                        // not sent back to the timer value.
                                        ManageLinkHelper.setVolume(volume, false);
                                        VolumeUtils.setVolume(outputValue);
                                        EventBus.getDefault().post(new MicSlot(1));
                                    }
                                } else if (KuQunMembersManager.getInstance().isCurrentAdmin()) {
                                    if (KuQunMemberHelper.getHostUserId() == operatorId) {
                                        if (volumeChanged) {
                                            KuqunGroupStatusManager.getInstance().setTimerCount(volume);
                                            EventBus.getDefault().post(new MicSlot(1));
                                        }
                                    }
                                }
                            }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribe();


    }

    /**
     * For a manager or host whose timer matches operatorId, posts MicSlot(2) carrying playOrPause
     * as its status. For an admin, records the host's value with setTimerSecond and posts the slot
     * without setting a status. A missing "playOrPause" reads as 0.
     */
    public static void handlePlayEvent(final String json) {
        if (!KuqunUtils.isPlayerFeatureOn()) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        rx.Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        try {
                            JSONObject user = new JSONObject(json);
                            long operatorId = user.optLong("operatorId");
                            int playOrPause = user.optInt("playOrPause");
                            MicSlot slot = new MicSlot(2);
                            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                                if (KuqunGroupStatusManager.getInstance().isTimerAt(operatorId)) {
                                    slot.setStatus(playOrPause);
                                    EventBus.getDefault().post(slot);
                                }
                            } else if (KuQunMembersManager.getInstance().isCurrentAdmin()) {
                                if (KuQunMemberHelper.getHostUserId() == operatorId) {
                                    KuqunGroupStatusManager.getInstance().setTimerSecond(playOrPause);
                                    EventBus.getDefault().post(slot);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).subscribe();
    }

    /**
     * Integer percent of the current stream volume, for example 7 of 15 gives 700 / 15 = 46. A
     * maximum of 0 returns 0 instead of dividing.
     */
    public static int getVolumePercent() {
        int volume = DisplayUtils.getCurrentVolume(KGCommonApplication.getContext());
        int maxValue = VolumeUtils.getMaxVolume(KGCommonApplication.getContext());
        int percent = 0;
        if (maxValue != 0) {
            percent = volume * 100 / maxValue;
        }
        return percent;
    }

    /**
     * setPlayState always receives the volume. The value is also pushed to the timer value when
     * pushChange is true and a timer value exists.
     */
    public static void setVolume(int volume, boolean pushChange) {
        KuqunPlaybackHelper.setPlayState(volume);
        if (pushChange && KuqunGroupStatusManager.getInstance().hasTimerValue()) {
            KuqunPlaybackHelper.setVolumeFor(volume, KuqunGroupStatusManager.getInstance().getTimerValue());
        }
    }

    /**
     * A manager or host with a positive timer value sends the current playing state, 1 or 0, to
     * that target. An admin sends only when request is true, with target 0. Anyone else sends
     * nothing.
     */
    public static void syncPlayback(boolean request) {
        if (KuQunMembersManager.getInstance().isManagerOrHost()) {
            long timerValue = KuqunGroupStatusManager.getInstance().getTimerValue();
            if (timerValue > 0) {
                KuqunPlaybackHelper.setPlayPauseFor(PlaybackServiceUtil.isPlaying() ? 1 : 0, timerValue);
            }
        } else if (request && KuQunMembersManager.getInstance().isCurrentAdmin()) {
            //当前为播放中则请求暂停，反之亦然
            KuqunPlaybackHelper.setPlayPauseFor(KuqunGroupStatusManager.getInstance().getTimerSecond() == 1 ? 0 : 1, 0);
        }
    }


}
