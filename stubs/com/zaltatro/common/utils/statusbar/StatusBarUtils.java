// Stand-in for the host app's StatusBarUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils.statusbar;

public class StatusBarUtils {
    public StatusBarUtils() {
    }
    public static java.lang.Object setLightStatusBar(android.view.Window a0, boolean a1) {
        return null;
    }
    public static java.lang.Object setLightMode(android.view.Window window, boolean lightMode) {
        return setLightStatusBar(window, lightMode);
    }
    public static java.lang.Object setStatusBarDarkFont(android.view.Window a0, boolean a1) {
        return null;
    }
}
