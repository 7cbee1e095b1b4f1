package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Asks for a member refresh after a delay, in milliseconds.
 */
public class DelayedMemberEvent {
    public final String tag;
    public final long delay;

    public DelayedMemberEvent(String tag, long delay) {
        this.tag = tag;
        this.delay = delay;
    }
}
