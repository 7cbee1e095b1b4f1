// Stand-in for the host app's PlayerDisplayUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.utils;

public class PlayerDisplayUtil {
    public PlayerDisplayUtil() {
    }
    public static java.lang.Object dpToPx(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object spToPx(android.content.Context context, float sp) {
        return Math.round(sp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().scaledDensity);
    }
}
