// Stand-in for the host app's SystemUtils: the host is not part of this module; only what the module calls.
package com.tencent.open.utils;

public class SystemUtils {
    public SystemUtils() {
    }
    public static boolean checkMobileQQ(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
}
