// Stand-in for the host app's SkinColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

import android.graphics.Color;

public class SkinColorUtils {
    public SkinColorUtils() {
    }
    /** The colour with its alpha set to the fraction (0..1) of 255. */
    public static int applyAlpha(int a0, float a1) {
        int alpha = Math.round(Math.max(0f, Math.min(1f, a1)) * 255);
        return (a0 & 0x00ffffff) | (alpha << 24);
    }
    public static int withAlpha(int a0, float a1) {
        return applyAlpha(a0, a1);
    }
    public static int getAlphaColor(int a0, float a1) {
        return applyAlpha(a0, a1);
    }
    public static int withAlpha(int a0, java.lang.Float a1) {
        return applyAlpha(a0, a1);
    }
    /** A shade of the colour: each of red, green and blue times the factor (0.8 is darker), alpha kept. */
    public static int adjustColor(int a0, float a1) {
        return Color.argb(Color.alpha(a0),
                Math.min(255, Math.round(Color.red(a0) * a1)),
                Math.min(255, Math.round(Color.green(a0) * a1)),
                Math.min(255, Math.round(Color.blue(a0) * a1)));
    }
    /** The colour faded to the fraction (0..1) of full opacity, as a hint is to its text colour. */
    public static int fadeColor(int a0, float a1) {
        return applyAlpha(a0, a1);
    }
}
