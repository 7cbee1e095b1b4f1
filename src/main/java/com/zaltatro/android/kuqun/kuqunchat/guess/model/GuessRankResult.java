/*
 * Holds a game ranking built by GuessJsonParser.parseRankResult, which sets only gameId,
 * resultType (always 1) and entries. title, count, status, errcode and error are not filled by
 * that parser.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.model;

import java.util.List;

public class GuessRankResult {

    public String gameId;
    public int resultType;
    public String title;
    public int count;
    public int status;
    public int errcode;
    public String error;
    public List<GuessRankEntry> entries;

    /**
     * One ranked participant, read from an element of the "results" array. Absent keys come
     * through as "" for img and name and as 0 for coins and userId.
     */
    public static class GuessRankEntry {

        private String img;
        private String name;
        private int coins;
        private long userId;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Returns the live list without copying it, so changes made by a caller are visible to every
     * other holder of this result.
     */
    public List<GuessRankEntry> getEntries() {
        return entries;
    }
}
