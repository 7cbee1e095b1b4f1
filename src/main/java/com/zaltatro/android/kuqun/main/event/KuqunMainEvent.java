package com.zaltatro.android.kuqun.main.event;

/**
 * Posted when the playing group changes, so that the main lists refresh what they show.
 */
public class KuqunMainEvent {
}
