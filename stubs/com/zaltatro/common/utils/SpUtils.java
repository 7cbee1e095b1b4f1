// Stand-in for the host app's SpUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SpUtils {
    public SpUtils() {
    }
    public static long getLong(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String a1, int a2) {
        return 0L;
    }
}
