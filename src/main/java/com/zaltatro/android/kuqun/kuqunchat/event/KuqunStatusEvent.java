package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the room's status changes; type 3 is a skin change.
 */
public class KuqunStatusEvent {
    public int type;

    public KuqunStatusEvent(int type) {
        this.type = type;
    }
}
