// Stand-in for the host app's ClickUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ClickUtil {
    public ClickUtil() {
    }
    public static void preventDoubleClick(android.view.View a0, long a1) {
    }
    public static void preventRepeat(android.view.View a0, int a1) {
    }
    public static void preventRepeatClick(android.view.View a0, long a1) {
    }
}
