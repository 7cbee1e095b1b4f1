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
    /** The KTV module is not part of this build: logging in to it fails. */
    public static void login(android.content.Context context, String tag, LoginCallback callback) {
        setLoggingIn(false);
        if (callback != null) {
            callback.onFail("ktv module unavailable");
        }
    }
    /** Told when logging in to the KTV module ended. */
    public interface LoginCallback {
        void onSuccess();
        void onFail(String msg);
}
}
