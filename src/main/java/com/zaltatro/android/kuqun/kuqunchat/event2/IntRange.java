/*
 * Carries public, mutable start and end ints; the constructor does not check their order.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class IntRange {
    public int start;
    public int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
