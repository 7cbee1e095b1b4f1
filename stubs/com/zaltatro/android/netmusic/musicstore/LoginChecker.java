// Stand-in for the host app's LoginChecker: the host is not part of this module; only what the module calls.
// A check passes when a user is signed in (the one in assets/kuqun_user.properties); the login page is not offered.
package com.zaltatro.android.netmusic.musicstore;

/**
 * Every check ignores its argument and answers from UserEnvironment.isLogin(), except
 * isNetworkAvailable, which always gives true, and checkLogin(Object), which gives null.
 */
public class LoginChecker {
    public LoginChecker() {
    }
    public static boolean check(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean check(android.content.Context a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean checkLogin(android.content.Context a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean isLoggedIn(android.app.Activity a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean checkLogin(android.app.Activity a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean check(android.app.Activity a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static boolean check(java.lang.Object a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean isLoggedIn(android.content.Context a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean checkLogin(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static boolean isLoggedIn(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static java.lang.Object checkLogin(java.lang.Object a0) {
        return null;
    }
    public static boolean isLogin(android.content.Context a0) {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
}
