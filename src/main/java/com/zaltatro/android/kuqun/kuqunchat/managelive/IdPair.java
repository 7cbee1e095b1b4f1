/*
 * Holds a user id and a room id, set once in the constructor and only read back through the two
 * getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

public class IdPair {

    private long userId;
    private long roomId;

    public IdPair(long userId, long roomId) {
        this.userId = userId;
        this.roomId = roomId;
    }

    public long getUserId() {
        return userId;
    }

    public long getRoomId() {
        return roomId;
    }
}
