package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted to the invite page's main thread: type 1 the sorted friend list (FriendListResult), type 2 the answer to the invite (InviteResult).
 */
public class InviteResultEvent {
    public int type;
    public Object data;

    public InviteResultEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
