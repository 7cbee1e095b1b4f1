package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A member mentioned ("@name") in a text typed in the room.
 */
public class AtUserEntity {
    private int userId;
    private String atName;

    public AtUserEntity(int userId, String atName) {
        this.userId = userId;
        this.atName = atName;
    }

    public int getUserId() {
        return userId;
    }

    /** The mention as it stands in the text, e.g. "@name". */
    public String getAtName() {
        return atName;
    }
}
