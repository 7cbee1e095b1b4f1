// Stand-in for the host app's UserEnvironment: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class UserEnvironment {
    public UserEnvironment() {
    }
    public static int getUserId() {
        return 0;
    }
    public static java.lang.String getNickName() {
        return null;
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
        return null;
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUser() {
        return null;
    }
    public static boolean isLogin() {
        return false;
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
        return false;
    }
    public static java.lang.String getToken() {
        return "";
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
}
