package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * The member who holds the mic changed.
 */
public class SpeakerIdChangedEvent {
}
