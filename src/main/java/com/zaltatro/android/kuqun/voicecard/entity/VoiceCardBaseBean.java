/*
 * Holds one card's fields behind plain getters and setters, with no logic tying them together.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

import java.math.BigInteger;
import java.util.List;

/**
 * One voice card: its picture, recording (audio and length in seconds), passage and labels.
 */
public class VoiceCardBaseBean {
    /**
     * A BigInteger, so the card id can hold values of any size, including ones past
     * Long.MAX_VALUE.
     */
    private BigInteger cardId;
    private String image;
    private String audio;
    private String passage;
    /**
     * Starts at 0L, so a fresh bean reports 0 rather than null. However, setDuration(null) can
     * still make getDuration return null, so callers who unbox it should check for null first.
     */
    private Long duration = 0L;
    /**
     * Stays null until set, so a card with no labels may give null rather than an empty list.
     */
    private List<String> labels;

    public BigInteger getCardId() {
        return cardId;
    }

    public void setCardId(BigInteger cardId) {
        this.cardId = cardId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getPassage() {
        return passage;
    }

    public void setPassage(String passage) {
        this.passage = passage;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
