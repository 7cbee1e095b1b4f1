// Stand-in for the host app's ColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.utils;

public class ColorUtils {
    public ColorUtils() {
    }
    public static int withAlpha(int color, float alpha) {
        return (Math.round(255 * alpha) << 24) | (color & 0x00FFFFFF);
    }
    public static int setAlpha(int a0, float a1) {
        return 0;
    }
}
