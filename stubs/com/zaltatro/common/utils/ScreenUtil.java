// Stand-in for the host app's ScreenUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ScreenUtil {
    public ScreenUtil() {
    }
    public static int dip2px(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dp2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
}
