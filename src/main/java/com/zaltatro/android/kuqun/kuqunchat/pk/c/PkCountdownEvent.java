/*
 * Event data for a PK countdown: the type is fixed at construction, while the remaining value and
 * the timestamp are filled in later through setters and default to 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.c;

public class PkCountdownEvent {

    private int type;
    private int remaining;
    private long timestamp;

    public PkCountdownEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
