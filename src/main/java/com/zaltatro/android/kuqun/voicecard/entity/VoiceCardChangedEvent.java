package com.zaltatro.android.kuqun.voicecard.entity;

/**
 * Posted on the event bus when the member's cards changed (published, edited or withdrawn).
 */
public class VoiceCardChangedEvent {
}
