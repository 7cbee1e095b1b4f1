/*
 * A mutable span from start to end, with an offset that defaults to 0 and a visible flag that
 * defaults to true.
 */
package com.zaltatro.android.kuqun.widget;

public class Range {
    public int start, end, offset = 0;
    public boolean visible = true;
    public Range() {
    }

    public Range(int s, int e) {
        end = e;
        start = s;
    }

    public void setRange(int s, int e) {
        end = e;
        start = s;
    }
}
