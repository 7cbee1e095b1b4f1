package com.zaltatro.android.kuqun.main.entity;

/**
 * A room that the server pins to a 1-based position of the list.
 */
public class PositionedChildBean {
    public int position;
    public MiniChildBean child;
}
