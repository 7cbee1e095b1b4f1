/*
 * Event carrying one enabled flag, set when constructed and publicly writable.
 */
package com.zaltatro.android.kuqun.main;

public class FlagEvent {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
