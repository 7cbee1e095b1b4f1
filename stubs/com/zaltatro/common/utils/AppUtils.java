// Stand-in for the host app's AppUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class AppUtils {
    public AppUtils() {
    }
    public static long getAppId() {
        return 0L;
    }
}
