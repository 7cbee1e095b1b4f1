package com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession;

/**
 * One side of a confession pair: the seat (one-based) and the heart value given to it.
 */
public class SeatValue {

    private final int seatNumber;
    private final int value;

    public SeatValue(int seatNumber, int value) {
        this.seatNumber = seatNumber;
        this.value = value;
    }

    public int seatNumber() {
        return seatNumber;
    }

    public int value() {
        return value;
    }
}
