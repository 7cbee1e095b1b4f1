// Stand-in for the host app's ColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.utils;

public class ColorUtils {
    public ColorUtils() {
    }
    public static int withAlpha(int a0, float a1) {
        return (Math.round(255 * a1) << 24) | (a0 & 0x00FFFFFF);
    }
    public static int setAlpha(int a0, float a1) {
        return 0;
    }
}
