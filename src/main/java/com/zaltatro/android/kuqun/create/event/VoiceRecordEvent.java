package com.zaltatro.android.kuqun.create.event;

/**
 * Posted on the event bus when a voice introduction was recorded and saved: its address and its
 * length in seconds.
 */
public class VoiceRecordEvent {
    public final String voiceUrl;
    public final String duration;

    public VoiceRecordEvent(String voiceUrl, String duration) {
        this.voiceUrl = voiceUrl;
        this.duration = duration;
    }
}
