package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted when the mic mode (owner online) changes.
 */
public class MicStateEvent {
    public final boolean enabled;

    public MicStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
