/*
 * A petal particle effect. spawn adds a Petal that uses the stored origin and a rotating index of
 * 0 to 2. draw then advances every petal under a lock, applies its matrix and alpha to the canvas,
 * hands it to the drawer, and removes the petals that finished. setOrigin should come before
 * spawn, because the origin sets each new petal's travel distances.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.particle;

import android.graphics.Canvas;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PetalEffect implements ParticleEffect {
    /**
     * One shared Transformation, cleared before each petal so matrices do not accumulate across
     * petals.
     */
    Transformation transformation = new Transformation();
    private List<Petal> petals = new ArrayList<>();
    /**
     * Cycles 0, 1, 2 so consecutive petals start their vertical drift in different thirds.
     */
    private int spawnCount = 0;
    private float originX;
    private float originY;
    private Object lock = new Object();

    private Random random = new Random();

    public PetalEffect() {
    }

    public boolean hasParticles() {
        return petals.size() > 0;
    }

    public void spawn(float x, float y) {
        // The origin is passed as the petal's width and height, which Petal uses for its
        // horizontal and vertical travel; the lane is random in 0..2.
        Petal petal = new Petal(x, y, this.originX, this.originY, this.spawnCount, this.random.nextInt(3));
        petals.add(petal);
        spawnCount++;
        if (spawnCount >= 3) {
            spawnCount = 0;
        }
    }

    public void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    public void draw(Canvas canvas, long currentTime, PetalDrawer drawer) {
        // Cheap exit before taking the lock; the size is checked again inside it.
        if (petals.size() == 0) {
            return;
        }
        synchronized (lock) {
            if (petals.size() == 0) {
                return;
            }
            // Iterating backwards lets petals.remove(i) run without skipping the next element.
            for (int i = petals.size() - 1; i >= 0; i--) {
                Petal petal = petals.get(i);
                transformation.clear();
                boolean alive = petal.advance(currentTime, transformation);
                canvas.save();
                canvas.concat(transformation.getMatrix());
                // lane + 1 maps lanes 0..2 to petal types 1..3.
                drawer.drawPetal(canvas, petal.x, petal.y, transformation.getAlpha(), petal.lane + 1);
                canvas.restore();
                // A petal is removed only after its final frame is drawn.
                if (!alive) {
                    petals.remove(i);
                }
            }
        }
    }
}
