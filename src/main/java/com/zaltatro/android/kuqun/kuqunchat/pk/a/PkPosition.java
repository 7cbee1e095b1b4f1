package com.zaltatro.android.kuqun.kuqunchat.pk.a;

/**
 * A cell or seat position of the PK board, in pixels.
 */
public class PkPosition {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
