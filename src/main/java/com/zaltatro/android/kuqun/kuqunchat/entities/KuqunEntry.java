package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A song of a room's mixed song list, known by its id.
 */
public class KuqunEntry extends MessageItem {
    public KuqunEntry(int id) {
        super(id);
    }
}
