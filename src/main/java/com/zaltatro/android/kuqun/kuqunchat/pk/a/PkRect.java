/*
 * A mutable holder of four pixel edges, all 0 until set. The setters do no checks, so keeping left
 * ≤ right and top ≤ bottom is up to the code that fills it.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.a;

/**
 * A strip of the PK board that a seat's throws cross, in pixels.
 */
public class PkRect {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
