// Stand-in for the host app's KtvLoginHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.login;

public class KtvLoginHelper {
    public KtvLoginHelper() {
    }
    public static boolean isLoggedIn() {
        return false;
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
    /** The KTV account can't be signed in here: the login fails. */
    public static void login(android.content.Context a0, java.lang.String a1, LoginCallback a2) {
        if (a2 != null) {
            a2.onFail("ktv login unavailable");
        }
    }
}
