// Stand-in for the host app's ActivityStateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ActivityStateUtils {
    public ActivityStateUtils() {
    }
    public static boolean isUsable(android.app.Activity activity) {
        // an activity that is neither finishing nor destroyed
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
