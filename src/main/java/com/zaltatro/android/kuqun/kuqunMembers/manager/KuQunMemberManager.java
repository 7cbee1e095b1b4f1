// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunMembers.manager;

public class KuQunMemberManager {
    private int groupId;
    private java.lang.String groupName;
    private com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo groupInfo;
    public KuQunMemberManager() {
    }
    public static boolean useThemeColor() {
        return false;
    }
    private static final KuQunMemberManager INSTANCE = new KuQunMemberManager();

    public static KuQunMemberManager getInstance() {
        return INSTANCE;
    }
    /** The room's group: the one KuqunGroupStatusManager holds (the one thing under two names). */
    public int getGroupId() {
        return groupId != 0 ? groupId : KuqunGroupStatusManager.getInstance().getGroupId();
    }
    /** A group's room is the group itself: its id is the group id. */
    public int getRoomId() {
        return getGroupId();
    }
    /** The room's anchor is its owner (KuqunMemberInfo.isAnchor: role 1). */
    public boolean isAnchor() {
        return KuQunMembersManager.getInstance().isGroupOwner();
    }
    public java.lang.String getGroupName() {
        return groupName;
    }
    public com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo getGroupInfo() {
        return groupInfo != null ? groupInfo : KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
    }
    /** The room runs a heart-beat round (games part). */
    public boolean isHeartBeatMode() {
        return com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager.INSTANCE.isHeartBeating();
    }
}
