/*
 * A mutable holder for a visible flag and an animated flag, built through static factories.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidenext;

public class SlideState {
    public boolean visible;
    public boolean animated;

    public static SlideState create(boolean visible) {
        // Delegates with animated set to false, so create(true) is the same as create(true,
        // false).
        return create(visible, false);
    }

    public static SlideState create(boolean visible, boolean animated) {
        SlideState state = new SlideState();
        state.visible = visible;
        state.animated = animated;
        return state;
    }
}
