// Stand-in for the host app's ViewClickUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewClickUtil {
    public ViewClickUtil() {
    }
    public static void disableTemporarily(android.view.View a0, long a1) {
    }
    public static void setClickInterval(android.widget.TextView a0, long a1) {
    }
}
