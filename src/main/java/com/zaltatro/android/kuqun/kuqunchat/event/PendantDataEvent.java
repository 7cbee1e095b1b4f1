package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Data for the pendant's page, or a refresh when it has none.
 */
public class PendantDataEvent {
    public final boolean hasData;
    private int number;
    private String message;

    public PendantDataEvent() {
        this.hasData = false;
    }

    public PendantDataEvent(int number, String message) {
        this.hasData = true;
        this.number = number;
        this.message = message;
    }

    public int getNumber() {
        return number;
    }

    public String getMessage() {
        return message;
    }
}
