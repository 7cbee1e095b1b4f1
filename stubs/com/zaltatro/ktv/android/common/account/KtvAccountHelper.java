// Stand-in for the host app's KtvAccountHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.account;

public class KtvAccountHelper {
    public KtvAccountHelper() {
    }
    /** The KTV module shares the host's account: the signed-in user of the host stand-in. */
    public static boolean isLogin() {
        return com.zaltatro.common.environment.UserEnvironment.isLogin();
    }
    public static long getUserId() {
        return com.zaltatro.common.environment.UserEnvironment.getUserId();
    }
}
