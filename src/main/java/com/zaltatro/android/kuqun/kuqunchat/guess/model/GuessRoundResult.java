/*
 * Describes the outcome of one question round as built by GuessJsonParser.parseRoundResult: the
 * game id, the question number and one entry per answer option, listing the users who chose it.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.model;

import java.util.List;

public class GuessRoundResult {

    private String gameId;
    private List<RoundEntry> results;
    private int question;

    public String getGameId() {
        // Never returns null; a game id that was never set reads as "".
        return gameId == null ? "" : gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<RoundEntry> getResults() {
        // May be null when the message had no "results" array, unlike the always-present entries
        // list of GuessRankResult.
        return results;
    }

    public void setResults(List<RoundEntry> results) {
        this.results = results;
    }

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    /**
     * Holds seq, nums and uids, read from "seq", "nums" and "uids". uids stays null when the
     * message omits that key.
     */
    public static class RoundEntry {
        private int seq;
        private int nums;
        private List<Long> uids;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }


        public int getNums() {
            return nums;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }

        public List<Long> getUids() {
            return uids;
        }

        public void setUids(List<Long> uids) {
            this.uids = uids;
        }
    }
}
