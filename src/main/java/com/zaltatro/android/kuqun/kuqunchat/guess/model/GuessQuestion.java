package com.zaltatro.android.kuqun.kuqunchat.guess.model;

import java.util.List;

/**
 * One question of a guess game, as GuessJsonParser fills it from the "list" entries:
 * its sequence number, the song's hash, the play range and the options to pick from.
 */
public class GuessQuestion {

    private int qusSeq;
    private String hash;
    private int plySt;
    private int plyEd;
    private int id;
    private List<GuessOption> options;

    public int getQusSeq() {
        return qusSeq;
    }

    public void setQusSeq(int qusSeq) {
        this.qusSeq = qusSeq;
    }

    /** The question's sequence number ("qus_seq"); the presenter maps it onto the options. */
    public int getSeq() {
        return qusSeq;
    }

    public void setSeq(int seq) {
        this.qusSeq = seq;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getPlySt() {
        return plySt;
    }

    public void setPlySt(int plySt) {
        this.plySt = plySt;
    }

    public int getPlyEd() {
        return plyEd;
    }

    public void setPlyEd(int plyEd) {
        this.plyEd = plyEd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<GuessOption> getOptions() {
        return options;
    }

    public void setOptions(List<GuessOption> options) {
        this.options = options;
    }

    /** One answer to pick: its text ("name") and its order ("ans_seq"), which also keys its button. */
    public static class GuessOption {
        private final String text;
        private final int order;

        public GuessOption(String text, int order) {
            this.text = text;
            this.order = order;
        }

        public String getText() {
            return text;
        }

        public int getOrder() {
            return order;
        }

        public int getId() {
            return order;
        }
    }
}
