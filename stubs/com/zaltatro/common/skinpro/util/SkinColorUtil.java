// Stand-in for the host app's SkinColorUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class SkinColorUtil {
    public SkinColorUtil() {
    }
    public static int getColorFilter(int a0) {
        return 0;
    }
    public static java.lang.Object withAlpha(java.lang.Object a0, float a1) {
        return null;
    }
}
