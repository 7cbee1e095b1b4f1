/*
 * Carries one guess-song game as filled by GuessJsonParser.fillGameInfo: identifiers, counters,
 * the player's score and coins, and the question list. The public label, status, errcode, error
 * and count fields are never set by that parser.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.model;

import java.util.List;

public class GuessGameInfo {

    private String gameId;
    private long memberId;
    private int total;
    private int needs;
    private int seq;
    private int sec;
    private int score;
    private int coins;
    /**
     * Null until fillGameInfo sees a non-empty "list". fillGameInfo adds to it through
     * getQuestions, so the returned list is the live one.
     */
    private List<GuessQuestion> questions;
    public String label;
    public int status;
    public int errcode;
    public String error;
    public int count;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNeeds() {
        return needs;
    }

    public void setNeeds(int needs) {
        this.needs = needs;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public List<GuessQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<GuessQuestion> questions) {
        this.questions = questions;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
