// Stand-in for the host app's NavigationBarCompat: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.base;

public class NavigationBarCompat {
    public NavigationBarCompat() {
    }
    public static boolean hasNavigationBar() {
        return false;
    }
    public static int getNavigationBarHeight() {
        return 0;
    }
    public static void apply(android.view.Window a0) {
    }
}
