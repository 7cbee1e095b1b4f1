// Stand-in for the host app's ColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.utils;

public class ColorUtils {
    public ColorUtils() {
    }
    public static java.lang.Object withAlpha(int a0, float a1) {
        return null;
    }
    public static int setAlpha(int a0, float a1) {
        return 0;
    }
}
