package com.zaltatro.android.kuqun.bean;

/**
 * The part of a song's lyric that one singer sings in a link-sing round (own type written from its
 * callers): start and end in ms.
 */
public class KuqunLyricSegment {
    private long startTime;
    private long endTime;

    public KuqunLyricSegment(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return (int) (endTime - startTime);
    }
}
