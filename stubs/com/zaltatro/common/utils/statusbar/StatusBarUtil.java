// Stand-in for the host app's StatusBarUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils.statusbar;

public class StatusBarUtil {
    public StatusBarUtil() {
    }
    public static java.lang.Object applyStyle(android.view.Window a0, java.lang.Object a1) {
        return null;
    }
    /** Dark status bar icons (light pages). */
    public static void setStatusBarDarkFont(android.view.Window window, boolean darkFont) {
        if (window != null && android.os.Build.VERSION.SDK_INT >= 23) {
            int flags = window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(darkFont ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
