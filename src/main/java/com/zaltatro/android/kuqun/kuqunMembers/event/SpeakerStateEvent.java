package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * The group's mic turned on (continueSpeak true) or off.
 */
public class SpeakerStateEvent {
    public final boolean continueSpeak;

    public SpeakerStateEvent(boolean continueSpeak) {
        this.continueSpeak = continueSpeak;
    }
}
