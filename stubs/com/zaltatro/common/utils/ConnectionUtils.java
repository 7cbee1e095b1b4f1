// Stand-in for the host app's ConnectionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ConnectionUtils {
    public ConnectionUtils() {
    }
    public static boolean isNetworkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
}
