/*
 * A mutable pair of ints with public fields, set by the constructor.
 */
package com.zaltatro.android.kuqun.widget;

public class IntPair {

    public int first;
    public int second;

    public IntPair(int f, int s) {
        first = f;
        second = s;
    }
}
