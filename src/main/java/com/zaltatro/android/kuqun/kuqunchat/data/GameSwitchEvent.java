package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted on the event bus; it carries no data.
 */
public class GameSwitchEvent {
}
