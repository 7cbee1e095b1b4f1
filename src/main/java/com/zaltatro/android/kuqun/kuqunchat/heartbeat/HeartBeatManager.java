package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

/**
 * The room's heart-beat round as the guess pages ask about it: whether one is running. Held as
 * one instance (INSTANCE, as the callers reach it); the round sets it when it starts and ends.
 */
public class HeartBeatManager {

    public static final HeartBeatManager INSTANCE = new HeartBeatManager();

    private volatile boolean heartBeating;

    private HeartBeatManager() {
    }

    public boolean isHeartBeating() {
        return heartBeating;
    }

    public void setHeartBeating(boolean heartBeating) {
        this.heartBeating = heartBeating;
    }
}
