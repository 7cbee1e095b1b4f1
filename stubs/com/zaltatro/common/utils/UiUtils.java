// Stand-in for the host app's UiUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UiUtils {
    public UiUtils() {
    }
    public static int dipToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object createColorStateList(java.lang.Object a0, int a1) {
        return null;
    }
}
