// Stand-in for the host app's SkinColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

public class SkinColorUtils {
    public SkinColorUtils() {
    }
    public static int applyAlpha(int a0, float a1) {
        return 0;
    }
    public static int withAlpha(int a0, float a1) {
        return 0;
    }
    public static int getAlphaColor(int a0, float a1) {
        return 0;
    }
    public static int withAlpha(int a0, java.lang.Float a1) {
        return 0;
    }
    public static int adjustColor(int a0, float a1) {
        return 0;
    }
    public static int fadeColor(int a0, float a1) {
        return 0;
    }
}
