// Stand-in for the host app's ActivityStateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ActivityStateUtils {
    public ActivityStateUtils() {
    }
    public static boolean isUsable(android.app.Activity a0) {
        // an activity that is neither finishing nor destroyed
        return a0 != null && !a0.isFinishing() && !a0.isDestroyed();
    }
}
