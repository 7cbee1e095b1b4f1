/*
 * Holds one boolean fixed at construction and exposes it read-only.
 */
package com.zaltatro.android.kuqun.main;

public class BooleanState {
    private boolean flag;
    public BooleanState(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
