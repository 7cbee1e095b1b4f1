// Stand-in for the host app's ViewClickUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewClickUtils {
    public ViewClickUtils() {
    }
    public static void preventRepeatClick(android.view.View a0, long a1) {
    }
}
