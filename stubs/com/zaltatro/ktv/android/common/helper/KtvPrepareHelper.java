// Stand-in for the host app's KtvPrepareHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.helper;

public class KtvPrepareHelper {
    public KtvPrepareHelper() {
    }
    public static boolean isReady() {
        return false;
    }
    public static void setPreparing(boolean a0) {
    }
}
