// Stand-in for the host app's KtvInitManager: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.init;

public class KtvInitManager {
    public KtvInitManager() {
    }
    public static boolean isInitialized() {
        return false;
    }
    public static void setInitRequested(boolean a0) {
    }
}
