package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * A click in the pendant: type 1 opens the group list, type 2 enters the group with the id.
 */
public class MemberChangeEvent {
    private final int type;
    private final long id;

    public MemberChangeEvent(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
