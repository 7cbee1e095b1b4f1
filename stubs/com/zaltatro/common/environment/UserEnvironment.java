// Stand-in for the host app's UserEnvironment: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class UserEnvironment {
    public UserEnvironment() {
    }
    public static int getUserId() {
        // The signed-in user comes from the settings file (cfg.userid, cfg.nickname, cfg.token).
        return (int) signedInUserId();
    }
    public static java.lang.String getNickName() {
        return com.zaltatro.common.network.ServerRoutes.value("nickname");
    }
    public static java.lang.String getUserName() {
        return null;
    }
    public static java.lang.String getUserImg() {
        return null;
    }
    public static com.zaltatro.common.userinfo.entity.UserData getUserData() {
        return null;
    }
    public static java.lang.String getNickname() {
        return getNickName();
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUser() {
        return null;
    }
    public static boolean isLogin() {
        return signedInUserId() > 0;
    }
    public static int getKugouId() {
        return 0;
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUserEntity() {
        return null;
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUserInfo() {
        return null;
    }
    public static java.lang.String getAvatarUrl() {
        return null;
    }
    public static boolean isOnline() {
        return true;
    }
    public static boolean isLoggedIn() {
        return signedInUserId() > 0;
    }
    public static java.lang.String getToken() {
        java.lang.String t = com.zaltatro.common.network.ServerRoutes.value("token");
        return t == null ? "" : t;
    }
    public static java.lang.String getGroupId() {
        return null;
    }
    public static java.lang.String getJoinToken() {
        return null;
    }
    public static int getState() {
        return 0;
    }
    public static java.lang.String getUserAvatar() {
        return null;
    }
    /** The user id the settings file signs in (cfg.userid); 0 when none. */
    public static long signedInUserId() {
        java.lang.String v = com.zaltatro.common.network.ServerRoutes.value("userid");
        try {
            return v == null ? 0 : java.lang.Long.parseLong(v.trim());
        } catch (java.lang.NumberFormatException e) {
            return 0;
        }
    }
}
