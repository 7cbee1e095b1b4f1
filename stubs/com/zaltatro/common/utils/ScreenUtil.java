// Stand-in for the host app's ScreenUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ScreenUtil {
    public ScreenUtil() {
    }
    public static int dip2px(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dp2px(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
}
