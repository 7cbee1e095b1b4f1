/*
 * Holds a seat index fixed at construction and an integer status that stays 0 until setStatus is
 * called.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

public class MicSlot {
    private int index;

    private int status;

    public MicSlot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
