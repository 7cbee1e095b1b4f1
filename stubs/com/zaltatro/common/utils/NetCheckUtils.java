// Stand-in for the host app's NetCheckUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class NetCheckUtils {
    public NetCheckUtils() {
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
}
