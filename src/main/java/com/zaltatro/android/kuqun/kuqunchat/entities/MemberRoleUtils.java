// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class MemberRoleUtils {
    public MemberRoleUtils() {
    }
    public static boolean hasNameplate(int a0) {
        return false;
    }
    public static boolean isAnchor(int a0) {
        return false;
    }
    public static boolean hidesRoleLabel(int a0) {
        return false;
    }
    public static boolean isAdmin(int a0) {
        return false;
    }
    public static boolean isManagerType(int a0) {
        return false;
    }
    public int role;
    public long memberId;
    public long userId;
    public static boolean isOwner(int a0) {
        return false;
    }
    public java.lang.CharSequence nickname;
    public static boolean isManagerRole(int a0) {
        return false;
    }
    public java.lang.Object roleFlags;
    public static boolean isOwnerRole(int a0) {
        return false;
    }
    public static boolean isHostRole(int a0) {
        return false;
    }
    public java.lang.Object roleType;
    public static boolean isManagerOrHostRole(int a0) {
        return false;
    }
    public static boolean isSpeakerRole(int a0) {
        return false;
    }
    public java.lang.Object vipLevel;
    public static boolean isHost(int a0) {
        return false;
    }
    public static boolean isSupervisor(int a0) {
        return false;
    }
    public static boolean isAppointee(int a0) {
        return false;
    }
    public static boolean isAdminRole(int a0) {
        return false;
    }
    public static boolean isQueueLimited(int a0) {
        return false;
    }
    public static boolean isNormalMember(int a0) {
        return false;
    }
    public static boolean isSpecialRole(int a0) {
        return false;
    }
    public static boolean isCreator(java.lang.Object a0) {
        return false;
    }
    public static boolean isSeatOwnerRole(int a0) {
        return false;
    }
    public static boolean isOwnerOrAdmin(int a0) {
        return false;
    }
}
