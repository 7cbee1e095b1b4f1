package com.zaltatro.android.kuqun.bean;

/**
 * One note of a song's pitch line: where it starts and how long it lasts (ms) and its pitch (own
 * type written from its callers, the link-sing pitch view).
 */
public class PitchSegment {
    private final int duration;
    private final int startTime;
    private final int pitch;

    public PitchSegment(int duration, int startTime, int pitch) {
        this.duration = duration;
        this.startTime = startTime;
        this.pitch = pitch;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getPitch() {
        return pitch;
    }
}
