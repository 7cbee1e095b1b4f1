// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunMembers.manager;

public class KuqunMemberManager {
    private com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo currentGroup;
    private java.lang.Object selfInfo;
    private boolean host;
    private boolean audience;
    private java.lang.Object seatInfos;
    private boolean privileged;
    private int appliedSeat;
    private boolean permission;
    private boolean masterOrManager;
    private boolean inLive;
    private boolean valid;
    public KuqunMemberManager() {
    }
    private static final KuqunMemberManager INSTANCE = new KuqunMemberManager();

    public static KuqunMemberManager getInstance() {
        return INSTANCE;
    }
    public com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo getCurrentGroup() {
        return currentGroup;
    }
    public java.lang.Object getSelfInfo() {
        return selfInfo;
    }
    /** The signed-in user hosts the room: the role that the members manager loaded (the one thing under two names). */
    public boolean isHost() {
        return host || KuQunMembersManager.isInstanceCreated() && KuQunMembersManager.getInstance().isManagerOrHost();
    }
    public boolean isAudience() {
        return audience;
    }
    public boolean isCharmShown(int userId) {
        return false;
    }
    /** Whether the member's seat shows its badge; no member has one until the manager is told. */
    public boolean isBadgeShown(long userId) {
        return false;
    }
    public java.lang.Object getSeatInfos() {
        return seatInfos;
    }
    public boolean isPrivileged() {
        return privileged;
    }
    public int getAppliedSeat() {
        return appliedSeat;
    }
    public boolean hasPermission() {
        return permission;
    }
    public boolean isMasterOrManager() {
        return masterOrManager;
    }
    public boolean isOnSeat(int userId) {
        return false;
    }
    /** The signed-in user's roles in the room's group: the setting the members manager loaded (one thing under two names). */
    public com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils getMemberRoles() {
        return KuQunMembersManager.isInstanceCreated() ? KuQunMembersManager.getInstance().getMySetting() : null;
    }
    public boolean isInLive() {
        return inLive;
    }
    public boolean isValid() {
        return valid;
    }
}
