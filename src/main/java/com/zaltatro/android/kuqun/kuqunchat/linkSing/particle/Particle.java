package com.zaltatro.android.kuqun.kuqunchat.linkSing.particle;

/**
 * One particle of an effect: where it starts (x, y), its size, when it started and whether it still
 * runs. A kind of particle moves itself in advance.
 */
public abstract class Particle {
    public float x;
    public float y;
    public float width;
    public float height;
    public long startTime;
    public boolean alive;

    public Particle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
