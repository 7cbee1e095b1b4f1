/*
 * Carries a passage answer: the base entity's code and msg, plus a PassageBean with the passage
 * text, song and singer. All of these are plain strings, set and read through getters and setters.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

/**
 * A passage offered for reading on a voice card, with the song it comes from.
 */
public class KuqunVoiceCardPassageEntity extends KuqunVoiceCardBaseEntity {
    private PassageBean data;

    public PassageBean getData() {
        return data;
    }

    public void setData(PassageBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be built without an outer entity. Its three fields stay
     * null until set.
     */
    public static class PassageBean {
        private String passage;
        private String song;
        private String singer;

        public String getPassage() {
            return passage;
        }

        public void setPassage(String passage) {
            this.passage = passage;
        }

        public String getSong() {
            return song;
        }

        public void setSong(String song) {
            this.song = song;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }
    }
}
