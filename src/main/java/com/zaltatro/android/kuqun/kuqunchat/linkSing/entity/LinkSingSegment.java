package com.zaltatro.android.kuqun.kuqunchat.linkSing.entity;

/**
 * A singer's turn in the lyric of a link-sing round (own type written from its caller, the lyric
 * view): the lines whose times fall inside [startTime, endTime] are that singer's.
 */
public class LinkSingSegment {
    private final long startTime;
    private final long endTime;

    public LinkSingSegment(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** The line [lineStart, lineEnd] lies in this turn. */
    public boolean contains(long lineStart, long lineEnd) {
        return lineStart >= startTime && lineEnd <= endTime;
    }

    /** The line is the first one of this turn. */
    public boolean isFirstLine(long lineStart, long lineEnd) {
        return lineStart == startTime && contains(lineStart, lineEnd);
    }
}
