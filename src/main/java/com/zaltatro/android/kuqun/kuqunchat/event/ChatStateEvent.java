package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the room's state changes; type 3 is a skin change.
 */
public class ChatStateEvent {
    public int type;

    public ChatStateEvent(int type) {
        this.type = type;
    }
}
