package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

/**
 * The seat delegate of a live seat layout; Host is the side that runs the seats' game (the
 * heart-beat round), whose host-seat view asks it for the host.
 */
public interface LiveSeatDelegate {

    interface Host {
        /** The user who hosts the round (0 when none). */
        long getHostUserId();
    }
}
