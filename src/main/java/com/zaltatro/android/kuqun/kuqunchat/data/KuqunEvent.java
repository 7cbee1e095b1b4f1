package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted when a contribution succeeded.
 */
public class KuqunEvent {
    public final boolean success;

    public KuqunEvent(boolean success) {
        this.success = success;
    }
}
