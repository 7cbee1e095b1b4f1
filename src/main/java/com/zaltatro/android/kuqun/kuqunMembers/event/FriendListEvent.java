package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted with the friend list (type 1) fetched for the invite page; data is the FriendListResult, null when the request failed.
 */
public class FriendListEvent {
    public int type;
    public Object data;

    public FriendListEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
