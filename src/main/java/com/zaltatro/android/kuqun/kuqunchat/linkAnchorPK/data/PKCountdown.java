/*
 * Holds a duration in seconds and the elapsedRealtime() at construction. It counts as running
 * whenever the duration is positive, with no expiry or stop.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data;

import android.os.SystemClock;

public class PKCountdown {

    private long durationSeconds;
    private long startRealtime;

    public PKCountdown(long durationSeconds) {
        this.durationSeconds = durationSeconds;
        this.startRealtime = SystemClock.elapsedRealtime();
    }

    public boolean isRunning() {
        return durationSeconds > 0;
    }

    public long getDuration() {
        return durationSeconds;
    }

    public long getStartRealtime() {
        return startRealtime;
    }
}
