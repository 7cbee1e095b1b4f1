// Stand-in for the host app's UiUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UiUtils {
    public UiUtils() {
    }
    public static int dipToPx(android.content.Context a0, float a1) {
        return 0;
    }
    public static java.lang.Object createColorStateList(java.lang.Object a0, int a1) {
        return null;
    }
}
