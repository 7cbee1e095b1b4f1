// Own type of the module (core part), written from what its callers use; role rules (0 member, 1 owner, 2 admin, other guest) filled in by the chat messages part.
// Roles: 1 owner (the room's host), 2 manager, 0 member, 3 guest (not joined).
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class KuqunRoleUtils {
    public KuqunRoleUtils() {
    }
    public static boolean isManager(int role) {
        return role == 2;
    }
    public static boolean isOwner(int role) {
        return role == 1;
    }
    public static boolean isMember(int role) {
        return role == 0;
    }
    public int role;
    public long memberId;
    public java.util.ArrayList<com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember> members;
    public java.lang.String nickname;
    public int msgState;
    public static boolean isGuest(int role) {
        return role < 0 || role > 2;
    }
    public long userId;
    public static boolean isAdminRole(int role) {
        return role == 2;
    }
    public static boolean isHostRole(int role) {
        return role == 1;
    }
    public static boolean isDjRole(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isHost(int role) {
        return role == 1;
    }
    public static boolean isSpecialRole(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isManagerRole(int role) {
        return role == 2;
    }
    public static boolean isLimitedType(int role) {
        return role == 0 || role == 3;
    }
    public static boolean isRestrictedRole(int role) {
        return role == 3;
    }
    public static boolean isAdmin(int role) {
        return role == 2;
    }
    public static boolean canManage(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isMasterRole(int role) {
        return role == 1;
    }
    /** The owner's role: no one may act on it. */
    public static boolean isProtectedRole(int role) {
        return role == 1;
    }

    // The room's view of the signed-in member, as the chat room fills and reads it.
    public String nickName;
    public java.util.List<com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember> memberList;
    public java.util.List<com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember> onlineMembers;
    public int memberCount;
    public int memberLevel;
    public String badge;
    public String imageUrl;
    public java.util.List<Object> items;
    public String playExtra;
    public int roleType;
    public int mode;
    public int activeCount;
    public int memberActive;
    public int memberActiveLimit;
    public int memberActiveTop;
    public int joinStatus;
    public String joinTime;
    public String memberTitle;
    public boolean muted;
    public int managerFlag;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setManagerFlag(int managerFlag) {
        this.managerFlag = managerFlag;
    }

    public boolean isOwner() {
        return isOwner(role);
    }

    public static boolean isOwnerRole(int role) {
        return isOwner(role);
    }

    /** Not a member of the group: a guest. */
    public static boolean isVisitor(int role) {
        return isGuest(role);
    }

    public static boolean isRestricted(int role) {
        return isRestrictedRole(role);
    }
    /** A plain member or a guest: an admin may act on them. */
    public static boolean isBelowAdmin(int role) {
        return role != 1 && role != 2;
    }
    /** Owner or admin: may edit the group's info. */
    public static boolean canEdit(int role) {
        return role == 1 || role == 2;
    }
    public static boolean isNormalMember(int role) {
        return role == 0;
    }
}
