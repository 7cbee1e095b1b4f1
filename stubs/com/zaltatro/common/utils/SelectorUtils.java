// Stand-in for the host app's SelectorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SelectorUtils {
    public SelectorUtils() {
    }
    public static android.graphics.drawable.Drawable createPressedSelector(android.graphics.drawable.GradientDrawable a0, android.graphics.drawable.GradientDrawable a1) {
        return null;
    }
}
