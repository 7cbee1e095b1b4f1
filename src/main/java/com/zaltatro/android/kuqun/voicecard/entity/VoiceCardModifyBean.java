package com.zaltatro.android.kuqun.voicecard.entity;

/**
 * A card being edited: its picture, recording, passage and length in seconds.
 */
public class VoiceCardModifyBean {
    public String imageUrl;
    public String audioUrl;
    public String passage;
    public long duration;
}
