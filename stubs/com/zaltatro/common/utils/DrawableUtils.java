// Stand-in for the host app's DrawableUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DrawableUtils {
    public DrawableUtils() {
    }
    public static android.graphics.drawable.Drawable createStateDrawable(android.graphics.drawable.GradientDrawable a0, android.graphics.drawable.LayerDrawable a1) {
        return null;
    }
}
