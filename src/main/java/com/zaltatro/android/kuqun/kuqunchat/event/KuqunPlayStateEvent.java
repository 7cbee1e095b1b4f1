package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted on the event bus when the room's play state changes; it carries no data.
 */
public class KuqunPlayStateEvent {
}
