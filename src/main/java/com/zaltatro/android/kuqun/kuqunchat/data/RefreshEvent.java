package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Asks for a refresh; force says whether cached data is dropped.
 */
public class RefreshEvent {
    public final boolean force;

    public RefreshEvent() {
        this(false);
    }

    public RefreshEvent(boolean force) {
        this.force = force;
    }
}
