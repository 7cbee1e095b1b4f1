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
}
