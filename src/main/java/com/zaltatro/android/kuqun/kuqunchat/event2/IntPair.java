/*
 * Carries two public, mutable ints, first and second, which the constructor sets together.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
