/*
 * Carries one int fixed at construction, readable only through getValue.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
