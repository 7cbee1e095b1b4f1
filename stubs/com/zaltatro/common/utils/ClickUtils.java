// Stand-in for the host app's ClickUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ClickUtils {
    public ClickUtils() {
    }
    public static void preventRepeatClick(android.view.View a0, long a1) {
    }
    public static void disableClickFor(android.widget.ImageButton a0, long a1) {
    }
    public static void disableClickFor(android.view.View a0, long a1) {
    }
    public static void setClickInterval(android.view.View a0, long a1) {
    }
    public static boolean isFastClick(int a0) {
        return false;
    }
}
