// Stand-in for the host app's DrawableUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DrawableUtils {
    public DrawableUtils() {
    }
    /** A background that shows the first drawable, and the second while pressed. */
    public static android.graphics.drawable.Drawable createStateDrawable(android.graphics.drawable.GradientDrawable normal, android.graphics.drawable.LayerDrawable pressed) {
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }
}
