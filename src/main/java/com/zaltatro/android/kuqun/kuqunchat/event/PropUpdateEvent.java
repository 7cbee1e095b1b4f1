package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted on the event bus; it carries no data.
 */
public class PropUpdateEvent {
}
