package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A message of a MessageGroup, known by its id.
 */
public class MessageItem {

    private final int id;

    public MessageItem(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
