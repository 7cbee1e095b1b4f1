/*
 * Quadratic easing that returns the input squared, so 0.5 maps to 0.25; Petal uses it for
 * accelerating motion.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.particle;

import android.view.animation.Interpolator;

public class SquareInterpolator implements Interpolator {
    public SquareInterpolator() {
    }

    public float getInterpolation(float input) {
        return input * input;
    }
}
