// Stand-in for the host app's PlayerDisplayUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.utils;

public class PlayerDisplayUtil {
    public PlayerDisplayUtil() {
    }
    public static java.lang.Object dpToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object spToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().scaledDensity);
    }
}
