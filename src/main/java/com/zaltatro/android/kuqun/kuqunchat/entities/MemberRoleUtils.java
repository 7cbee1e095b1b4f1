// Own type of the module (core part), written from what its callers use; role rules filled in by the chat messages part.
// Roles: 1 owner (the room's host), 2 manager, 0 member, 3 guest (not joined).
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class MemberRoleUtils {
    public MemberRoleUtils() {
    }
    public static boolean hasNameplate(int role) {
        return role != 3;
    }
    public static boolean isAnchor(int role) {
        return role == 1;
    }
    public static boolean hidesRoleLabel(int role) {
        return role == 0 || role == 3;
    }
    public static boolean isAdmin(int role) {
        return role == 2;
    }
    public static boolean isManagerType(int role) {
        return role == 2;
    }
    public int role;
    public long memberId;
    public long userId;
    public static boolean isOwner(int role) {
        return role == 1;
    }
    public java.lang.String nickname;
    public static boolean isManagerRole(int role) {
        return role == 2;
    }
    public java.lang.Object roleFlags;
    public static boolean isOwnerRole(int role) {
        return role == 1;
    }
    /** Owner or manager: the roles that run the room (its more menu's management and notices). */
    public static boolean isHostRole(int role) {
        return role == 1 || role == 2;
    }
    public java.lang.Object roleType;
    public static boolean isManagerOrHostRole(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isSpeakerRole(int role) {
        return role == 1 || role == 2;
    }
    public java.lang.Object vipLevel;
    public static boolean isHost(int role) {
        return role == 1;
    }
    public static boolean isSupervisor(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isAppointee(int role) {
        return role == 2;
    }
    /** Owner or manager: the roles that administer the group (management settings, beans, backpack). */
    public static boolean isAdminRole(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isQueueLimited(int role) {
        return role == 0 || role == 3;
    }
    public static boolean isNormalMember(int role) {
        return role == 0;
    }
    public static boolean isSpecialRole(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isCreator(java.lang.Object roleOrMember) {
        return roleOrMember instanceof Number ? ((Number) roleOrMember).intValue() == 1
                : roleOrMember instanceof MemberRoleUtils && ((MemberRoleUtils) roleOrMember).role == 1;
    }
    public static boolean isSeatOwnerRole(int role) {
        return role == 1;
    }
    /** Roles: 0 member, 1 owner, 2 admin; any other value is a guest. */
    public static boolean isGuest(int role) {
        return role < 0 || role > 2;
    }
    public static boolean isOwnerOrAdmin(int role) {
        return role == 1 || role == 2;
    }
    /** The owner's role: no one may act on it. */
    public static boolean isProtectedRole(int role) {
        return role == 1;
    }
    public static boolean isManager(int role) {
        return role == 2;
    }
    /** Owner or admin: may act on other members. */
    public static boolean isPrivileged(int role) {
        return role == 1 || role == 2;
    }
    /** A member or guest: bound by the queue's limit. */
    public static boolean isLimitedRole(int role) {
        return isQueueLimited(role);
    }
    /** Owner or admin: manages the songs. */
    public static boolean hasManagePermission(int role) {
        return isManagerOrHostRole(role);
    }
    /** Owner or admin: may keep the anchor console open. */
    public static boolean canUseConsole(int role) {
        return isManagerOrHostRole(role);
    }
    /** A joined member (not a guest) may ask for the mic. */
    public static boolean canApplyMic(int role) {
        return role == 0;
    }
}
