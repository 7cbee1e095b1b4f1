/*
 * A single petal particle that lives for 1000 ms from creation. Each call to advance turns the
 * elapsed time into a transformation: a growing scale around the petal's own point, plus a
 * translation along both axes, with one axis eased quadratically. It also sets an alpha that holds
 * at 1.0 for 200 ms and then drops linearly to 0.7. The petal flags itself dead once the full
 * second has passed, and the caller drops it after drawing that frame.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.particle;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.Random;

public class Petal extends Particle {
    /**
     * Rebuilt on every advance call to hold the scale and rotation around (x, y). It is then
     * prepended to the caller's transformation matrix.
     */
    Matrix matrix = new Matrix();
    public Random random = new Random();
    public SquareInterpolator interpolator = new SquareInterpolator();
    public int rotation;
    public float scale;
    public int lane;
    public float drift;
    public float fallSpeed;

    public Petal(float x, float y, float width, float height, int index, int lane) {
        super(x, y, width, height);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        // Target scale is 1.0 to 1.4 in steps of 0.1; advance interpolates toward it from 1.0.
        this.scale = (float) (10 + this.random.nextInt(5)) * 1.0F / 10.0F;
        this.lane = lane;
        // Vertical travel over the lifetime, staggered by index into thirds of height plus a
        // random fraction, relative to y. Example: index 1, random 0.5, height 900, y 200 gives
        // 1.5 * 300 - 200 = 250.
        this.drift = ((float) index + this.random.nextFloat()) * height / 3.0F - y;
        // Horizontal travel over the lifetime: the negated width argument, so a positive width
        // moves the petal left.
        this.fallSpeed = -width;
        this.alive = true;
    }

    public boolean advance(long currentTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        // Normalise elapsed time to 0..1 over a one-second lifetime, clamped on both ends.
        float t = (float) (currentTime - this.startTime) * 1.0F / 1000.0F;
        if (t < 0.0F) {
            t = 0.0F;
        }

        if (t > 1.0F) {
            t = 1.0F;
        }

        boolean alive;
        // Only the clamped end value 1.0 ends the petal, so the last frame is still drawn fully
        // transformed.
        if (t < 1.0F) {
            alive = true;
        } else {
            alive = false;
        }

        this.matrix.reset();
        // Translate to the origin, rotate and scale, then translate back, so the scale is centred
        // on (x, y) rather than on the canvas origin.
        this.matrix.preTranslate(-this.x, -this.y);
        this.matrix.postRotate((float) this.rotation * t);
        this.matrix.postScale((this.scale - 1.0F) * t + 1.0F, (this.scale - 1.0F) * t + 1.0F);
        this.matrix.postTranslate(this.x, this.y);
        // Downward drift eases the vertical move with t squared and keeps horizontal movement
        // linear; otherwise the horizontal move is eased and the vertical one is linear.
        if (this.drift > 0.0F) {
            matrix.postTranslate(this.fallSpeed * t, this.drift * this.interpolator.getInterpolation(t));
        } else {
            matrix.postTranslate(this.fallSpeed * this.interpolator.getInterpolation(t),
                    this.drift * t);
        }

        // Pre-concatenation applies the local scale before the translation, so the translation is
        // not scaled.
        matrix.preConcat(this.matrix);
        // fade out over the last 800 ms, down to 70% opacity
        t = (float) (currentTime - (this.startTime + 200L)) * 1.0F / 800.0F;
        if (t < 0.0F) {
            t = 0.0F;
        }

        if (t > 1.0F) {
            t = 1.0F;
        }

        // Example: at 600 ms, t = 400 / 800 = 0.5, giving alpha 1 - 0.15 = 0.85.
        transformation.setAlpha(1.0F - 0.3F * t);
        this.alive = alive;
        return alive;
    }
}
