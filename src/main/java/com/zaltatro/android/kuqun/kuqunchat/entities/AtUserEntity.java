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

    /** A mention typed in the input: its text ("@name") and the member's id. */
    public AtUserEntity(String atName, long memberId) {
        this((int) memberId, atName);
    }

    public int getUserId() {
        return userId;
    }

    /** The mention as it stands in the text, e.g. "@name". */
    public String getAtName() {
        return atName;
    }

    public String getMentionText() {
        return atName;
    }
}
