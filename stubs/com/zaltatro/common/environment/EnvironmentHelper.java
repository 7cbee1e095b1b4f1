// Stand-in for the host app's EnvironmentHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class EnvironmentHelper {
    public EnvironmentHelper() {
    }
    public static long getUserId() {
        return UserEnvironment.signedInUserId();
    }
    /** The signed-in user (UserEnvironment's setting): id and token. */
    public static com.zaltatro.common.userinfo.entity.UserInfo getUserInfo() {
        com.zaltatro.common.userinfo.entity.UserEntity user = com.zaltatro.common.environment.UserEnvironment.getUser();
        com.zaltatro.common.userinfo.entity.UserInfo info = new com.zaltatro.common.userinfo.entity.UserInfo();
        info.userId = user.userId;
        info.token = user.token;
        return info;
    }
    public static long getKugouId() {
        return UserEnvironment.signedInUserId();
    }
    public static java.lang.String getNickName() {
        return UserEnvironment.getNickName();
    }
    public static boolean isFeeCheckSkipped() {
        return false;
    }
    public static boolean isLoggedIn() {
        return UserEnvironment.isLoggedIn();
    }
    public static long getCurrentUserId() {
        return UserEnvironment.signedInUserId();
    }
    public static boolean isLogin() {
        return UserEnvironment.isLoggedIn();
    }
    /** The user's "wifi only" setting is off in this stand-in: requests may use any network. */
    public static boolean isMobileNetworkAllowed() {
        return true;
    }
    public static boolean isAppForeground() {
        return false;
    }
    /** The signed-in user's name (UserEnvironment's setting), as the host gives it. */
    public static java.lang.String getUserName() {
        return UserEnvironment.getUserName();
    }
    public static boolean isNetworkAvailable() {
        return true;
    }
    /** The host lets downloads run (it has no offline mode here); the network type is checked by the callers. */
    public static boolean isDownloadAllowed() {
        return true;
    }
    public static com.zaltatro.common.userinfo.entity.UserInfo getUserData() {
        return null;
    }
    /** The signed-in user's bound phone: none unless a test binds one. */
    public static java.lang.String boundPhone;
    public static java.lang.CharSequence getBoundPhone() {
        return boundPhone;
    }
    public static boolean isNetworkOnline() {
        return true;
    }
    public static java.lang.String getToken() {
        return com.zaltatro.common.environment.UserEnvironment.getToken();
    }
    public static long getAccountId() {
        return 0L;
    }
    public static java.lang.String getNickname() {
        return UserEnvironment.getNickName();
    }
    public static java.lang.String getUserHash() {
        return null;
    }
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
    public static java.lang.CharSequence getLoginToken() {
        return null;
    }
    public static boolean isOfflineMode() {
        return false;
    }
    /** The signed-in user's picture (UserEnvironment's setting). */
    public static java.lang.String getAvatarUrl() {
        return UserEnvironment.getAvatarUrl();
    }
    public static int getVipType() {
        return 0;
    }
    public static java.lang.Object getMemberId() {
        // the signed-in user's id (requests send it as memberid)
        return getUserId();
    }
}
