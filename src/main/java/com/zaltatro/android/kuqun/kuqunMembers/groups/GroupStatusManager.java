/*
 * Keeps one process-wide record of the current group's info and id, and mirrors replacements and
 * id changes into KuqunGroupStatusManager. A full replacement goes through setGroupInfo, while a
 * state fetch through GroupStateInfoProtocol either replaces the info when its group id matches
 * the stored id or merges song count, member capacity and owner online status into the existing
 * object, posting an EventBus event for each value it changes. The stored id must be set with
 * setGroupId or updateGroupInfo before fetching, since the fetch asks for that id. clearInstance
 * drops the singleton, so the next getInstance starts from empty info and id 0.
 */
package com.zaltatro.android.kuqun.kuqunMembers.groups;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.event.KuqunStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.EnabledHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntPair;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntRange;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.dao.GroupMsgDao;
import com.zaltatro.common.msgcenter.entity.GroupMsgEntity;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KGLog;

import de.greenrobot.event.EventBus;

public class GroupStatusManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GroupStatusManager instance;
    /**
     * Starts as an empty info object and setGroupInfo rejects null, so getCurrentGroupInfo never
     * returns null.
     */
    private volatile KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
    /**
     * The group id used for fetches; kept apart from groupInfo's own id, and loadGroupInfoFromNet
     * compares the two.
     */
    private int groupId;

    public static GroupStatusManager getInstance() {
        if (instance == null) {
            synchronized (GroupStatusManager.class) {
                if (instance == null)
                    instance = new GroupStatusManager();
            }
        }
        return instance;
    }

    public void setGroupInfo(KunQunChatGroupInfo info) {
        // A null info is only logged in debug builds; the stored info stays as it was.
        if (info == null) {
            if (KGLog.isDebug) {
                KGLog.debug("kuqunlog", "setCurrentGroupInfo");
            }
        } else {
            groupInfo = info;
            // the menus and the emotion panel read the room's group info from KuqunGroupStatusManager
            com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().setCurrentGroupInfo(info);
            // and the signed-in member's role there from KuQunMembersManager (what KuqunGroupStatusManager loads with its group info)
            com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().loadMySetting(info.getGroupId());
        }
    }

    public KunQunChatGroupInfo getCurrentGroupInfo() {
        return groupInfo;
    }

    public KunQunChatGroupInfo getGroupInfo(boolean refresh) {
        return getCurrentGroupInfo();
    }

    /**
     * Runs refreshGroupInfo on the background executor so the synchronous protocol call does not
     * hold up the caller.
     */
    public void refreshGroupInfoAsync() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refreshGroupInfo();
            }
        });
    }

    public static void clearInstance() {
        if (instance != null)
            instance = null;
        // the room's exit: the group's status under its other name (live status, mode...) goes with it
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.releaseInstance();
    }

    public void initGroupInfo(int id, String name, String img) {
        // Only a different group id replaces the info, so calling again for the same group keeps
        // any fields loaded since; the stored groupId field is not changed here.
        if (groupInfo.getGroupId() != id) {
            KunQunChatGroupInfo info = new KunQunChatGroupInfo();
            info.setGroupId(id);

            info.setImageUrl(img);
            info.setGroupName(name);
            if (groupInfo.getGroupId() != id)
                setGroupInfo(info);
        }
    }

    public void loadGroupInfoFromNet() {
        // The fetched info is applied only if it belongs to the group id stored now; a reply for
        // any other group is logged and dropped. The posted event carries whether the reply's
        // status is 1.
        GroupStateInfoProtocol.GroupSateInfoEntity entity = fetchGroupStateInfo(UserEnvironment.getUserId());
        if (entity.groupInfo.getGroupId() == getGroupId()) {
            setGroupInfo(entity.groupInfo);
            KuQunGroupMembersManager.updateAdminState();
            EventBus.getDefault().post(new KuqunStatusEvent(entity.groupInfo.getGroupId(), entity.status == 1));
        } else {
            KGLog.error("kuqunlog KuqunGroupStatusManager", "initGroupInfo_net --- getGroupID():" + getGroupId()
                    + " tempGroupInfo.info.getGroupId():" + entity.groupInfo.getGroupId());
        }
    }

    /**
     * Replaces the info first, then records its id here and in KuqunGroupStatusManager; groupInfo
     * must be non-null.
     */
    public void updateGroupInfo(KunQunChatGroupInfo groupInfo) {
        this.setGroupInfo(groupInfo);
        setGroupId(groupInfo.getGroupId());
    }

    public void refreshGroupInfo() {
        applyGroupStateInfo(fetchGroupStateInfo(UserEnvironment.getUserId()));
    }

    /**
     * Only a non-null result with status 1 is merged; any other status leaves the current info
     * unchanged.
     */
    public void applyGroupStateInfo(GroupStateInfoProtocol.GroupSateInfoEntity groupStateInfo) {
        if (groupStateInfo != null) {
            if (groupStateInfo.status == 1) {
                applyGroupChanges(groupStateInfo.groupInfo);
            }
        }
    }

    /**
     * Merges into the current object in place rather than replacing it, so anything holding that
     * object sees the new values.
     */
    private void applyGroupChanges(KunQunChatGroupInfo groupInfo) {
        if (groupInfo != null) {
            KunQunChatGroupInfo currentGroupInfo = getCurrentGroupInfo();
            if (currentGroupInfo != null) {
                if (groupInfo.songCount != currentGroupInfo.songCount) {
                    currentGroupInfo.songCount = groupInfo.songCount;
                    if (KGLog.isDebug) {
                        KGLog.info("kuqunlog KuqunGroupStatusManager", " --- 群曲库数量变化:" + groupInfo.songCount);
                    }
                    EventBus.getDefault().post(new IntRange(groupInfo.getGroupId(), groupInfo.songCount));
                }

                // Capacity is copied only when it changed and is positive: with 200 stored, a
                // fetched 0 is ignored and posts nothing, while 500 is stored and posts an IntPair
                // with 500.
                if (groupInfo.getMemberCapacity() != currentGroupInfo.getMemberCapacity()) {
                    if (groupInfo.getMemberCapacity() > 0) {
                        currentGroupInfo.setMemberCapacity(groupInfo.getMemberCapacity());
                        if (KGLog.isDebug) {
                            KGLog.info("kuqunlog KuqunGroupStatusManager", " --- 群成员容量变化:" + groupInfo.getMemberCapacity());
                        }
                        EventBus.getDefault().post(new IntPair(this.groupInfo.getGroupId(), this.groupInfo.getMemberCapacity()));
                    }
                }

                // The old owner status is captured first; the fetched flag is copied and
                // EnabledHolder posted only when the two differ.
                boolean oldOnlineStatus = currentGroupInfo.isOwnerOnline();
                KuQunGroupMembersManager.updateAdminState();
                if (oldOnlineStatus != groupInfo.isOwnerOnline()) {
                    getCurrentGroupInfo()
                            .setOwnerOnline(groupInfo.isOwnerOnline());

                    if (KGLog.isDebug) {
                        KGLog.info("kuqunlog KuqunGroupStatusManager", " --- 刷新接口，发现群主在线状态变化:" + currentGroupInfo.isOwnerOnline());
                    }
                    EventBus.getDefault().post(new EnabledHolder(getCurrentGroupInfo().isOwnerOnline()));
                }
            }
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // the room's group is the one that the games, members and menus read from KuqunGroupStatusManager too
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().setGroupId(groupId);
    }

    public GroupStateInfoProtocol.GroupSateInfoEntity fetchGroupStateInfo(int curUserID) {
        // A non-positive id is only reported in debug builds; the request is still sent with it.
        if (this.groupId <= 0 && KGLog.isDebug) {
            KGLog.printException(new Exception("groupID小于0"));
        }
        GroupStateInfoProtocol protocol = new GroupStateInfoProtocol();
        GroupStateInfoProtocol.GroupSateInfoEntity result = protocol.getGroupStateInfo(groupId, curUserID);
        // A reply with error code 0 and member state 1 also stores the group's id, name and image
        // through saveGroupMessage.
        if (result.errorCode == 0 && result.groupInfo.getMemberState() == 1)
            saveGroupMessage(result.groupInfo.getGroupId(), result.groupInfo.getGroupName(), result.groupInfo.getImageUrl());
        return result;
    }

    public static void saveGroupMessage(final int groupId, final String name, final String image) {
        // Saving is skipped unless the id is positive and both name and image are non-empty; the
        // write to GroupMsgDao runs on the background executor.
        if (groupId > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(image)) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GroupMsgEntity message = new GroupMsgEntity();
                    message.groupId = groupId;
                    message.groupName = name;
                    message.groupImage = image;
                    GroupMsgDao.save(message);
                }
            });
        }
    }
}
