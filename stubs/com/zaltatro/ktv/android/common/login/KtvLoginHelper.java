// Stand-in for the host app's KtvLoginHelper: the host is not part of this module; only what the module calls.
// The KTV account is the host's signed-in user (UserEnvironment): login signs that user in.
package com.zaltatro.ktv.android.common.login;

import com.zaltatro.common.environment.UserEnvironment;

public class KtvLoginHelper {
    /** The user the KTV account is signed in as (0: none). */
    private static int sLoggedInUser;
    public KtvLoginHelper() {
    }
    public static boolean isLoggedIn() {
        return sLoggedInUser != 0 && sLoggedInUser == UserEnvironment.getUserId();
    }
    public static void setLoggingIn(boolean a0) {
    }
    public static void setAutoLogin(boolean a0) {
    }
    /** Told how a KTV login ended. */
    public interface LoginCallback {
        void onSuccess();
        void onFail(String msg);
    }
    /** Signs the KTV account in as the host's signed-in user; with nobody signed in the login fails. */
    public static void login(android.content.Context a0, java.lang.String a1, LoginCallback callback) {
        int userId = UserEnvironment.getUserId();
        if (userId == 0) {
            if (callback != null) {
                callback.onFail("未登录");
            }
            return;
        }
        sLoggedInUser = userId;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
