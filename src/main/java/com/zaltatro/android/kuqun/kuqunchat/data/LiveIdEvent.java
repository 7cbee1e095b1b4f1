package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Carries the id of a live room to open.
 */
public class LiveIdEvent {
    public final String liveId;

    public LiveIdEvent(String liveId) {
        this.liveId = liveId;
    }
}
