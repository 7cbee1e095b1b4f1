// Stand-in for the host app's ColorUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class ColorUtil {
    public ColorUtil() {
    }
    public static int adjustColor(int a0, float a1) {
        return 0;
    }
}
