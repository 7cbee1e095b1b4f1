// Stand-in for the host app's UiUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UiUtils {
    public UiUtils() {
    }
    public static int dipToPx(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object createColorStateList(java.lang.Object a0, int a1) {
        return null;
    }
}
