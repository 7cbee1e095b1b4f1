// Own type of the module (core part), written from what its callers use; role rules (0 member, 1 owner, 2 admin, other guest) filled in by the chat messages part.
// Roles: 1 owner (the room's host), 2 manager, 0 member, 3 guest (not joined).
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class KuqunRoleUtils {
    public KuqunRoleUtils() {
    }
    public static boolean isManager(int a0) {
        return a0 == 2;
    }
    public static boolean isOwner(int a0) {
        return a0 == 1;
    }
    public static boolean isMember(int a0) {
        return a0 == 0;
    }
    public int role;
    public long memberId;
    public java.util.ArrayList<com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember> members;
    public java.lang.String nickname;
    public int msgState;
    public static boolean isGuest(int a0) {
        return a0 < 0 || a0 > 2;
    }
    public long userId;
    public static boolean isAdminRole(int a0) {
        return a0 == 2;
    }
    public static boolean isHostRole(int a0) {
        return a0 == 1;
    }
    public static boolean isDjRole(int a0) {
        return a0 == 1 || a0 == 2;
    }
    public static boolean isHost(int a0) {
        return a0 == 1;
    }
    public static boolean isSpecialRole(int a0) {
        return a0 == 1 || a0 == 2;
    }
    public static boolean isManagerRole(int a0) {
        return a0 == 2;
    }
    public static boolean isLimitedType(int a0) {
        return a0 == 0 || a0 == 3;
    }
    public static boolean isRestrictedRole(int a0) {
        return a0 == 3;
    }
    public static boolean isAdmin(int a0) {
        return a0 == 2;
    }
    public static boolean canManage(int a0) {
        return a0 == 1 || a0 == 2;
    }
    public static boolean isMasterRole(int a0) {
        return a0 == 1;
    }
    /** The owner's role: no one may act on it. */
    public static boolean isProtectedRole(int a0) {
        return a0 == 1;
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

    public static boolean isOwnerRole(int a0) {
        return isOwner(a0);
    }

    /** Not a member of the group: a guest. */
    public static boolean isVisitor(int a0) {
        return isGuest(a0);
    }

    public static boolean isRestricted(int a0) {
        return isRestrictedRole(a0);
    }
    /** A plain member or a guest: an admin may act on them. */
    public static boolean isBelowAdmin(int a0) {
        return a0 != 1 && a0 != 2;
    }
    /** Owner or admin: may edit the group's info. */
    public static boolean canEdit(int a0) {
        return a0 == 1 || a0 == 2;
    }
    public static boolean isNormalMember(int a0) {
        return a0 == 0;
    }
}
