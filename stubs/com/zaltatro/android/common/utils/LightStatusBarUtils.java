// Stand-in for the host app's LightStatusBarUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class LightStatusBarUtils {
    public LightStatusBarUtils() {
    }
    public static boolean isLightStatusBar() {
        return false;
    }
    public static java.lang.Object setLightStatusBar(android.app.Activity a0, boolean a1) {
        return null;
    }
}
