/*
 * Pairs the shared code and msg of KuqunVoiceCardBaseEntity with a VoiceCardMineBean payload held
 * in data.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

/**
 * The signed-in member's own cards.
 */
public class KuqunVoiceCardMineEntity extends KuqunVoiceCardBaseEntity {
    private VoiceCardMineBean data;

    public VoiceCardMineBean getData() {
        return data;
    }

    public void setData(VoiceCardMineBean data) {
        this.data = data;
    }
}
