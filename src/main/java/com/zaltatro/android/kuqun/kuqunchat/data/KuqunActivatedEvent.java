package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted when the group was activated.
 */
public class KuqunActivatedEvent {
    public final boolean success;

    public KuqunActivatedEvent(boolean success) {
        this.success = success;
    }
}
