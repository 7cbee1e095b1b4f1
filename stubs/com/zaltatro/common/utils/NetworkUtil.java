// Stand-in for the host app's NetworkUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class NetworkUtil {
    public static boolean isAvailable(android.content.Context context) {
        return SystemUtils.isNetworkAvailable(context);
    }
}
