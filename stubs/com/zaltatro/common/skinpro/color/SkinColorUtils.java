// Stand-in for the host app's SkinColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

import android.graphics.Color;

public class SkinColorUtils {
    public SkinColorUtils() {
    }
    /** The colour with its alpha set to the fraction (0..1) of 255. */
    public static int applyAlpha(int color, float a1) {
        int alpha = Math.round(Math.max(0f, Math.min(1f, a1)) * 255);
        return (color & 0x00ffffff) | (alpha << 24);
    }
    public static int withAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }
    public static int getAlphaColor(int color, float alpha) {
        return applyAlpha(color, alpha);
    }
    public static int withAlpha(int color, java.lang.Float alpha) {
        return applyAlpha(color, alpha);
    }
    /** A shade of the colour: each of red, green and blue times the factor (0.8 is darker), alpha kept. */
    public static int adjustColor(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }
    /** The colour faded to the fraction (0..1) of full opacity, as a hint is to its text colour. */
    public static int fadeColor(int color, float alpha) {
        return applyAlpha(color, alpha);
    }
}
