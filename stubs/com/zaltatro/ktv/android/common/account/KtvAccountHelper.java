// Stand-in for the host app's KtvAccountHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.account;

public class KtvAccountHelper {
    public KtvAccountHelper() {
    }
    public static boolean isLogin() {
        return false;
    }
    public static long getUserId() {
        return 0L;
    }
}
