package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted by the chat room: type says what happened (3: the favourites changed), userId whose
 * state changed, groupId the room and tabId the tab to show.
 */
public class KuqunChatEvent {
    public int type;
    public long userId;
    public int groupId;
    public int tabId;

    public KuqunChatEvent() {
    }

    public KuqunChatEvent(int type) {
        this.type = type;
    }
}
