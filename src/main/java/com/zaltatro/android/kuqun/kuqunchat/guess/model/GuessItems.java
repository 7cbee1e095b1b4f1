/*
 * Groups three simple holder types keyed by a member id. The two subclasses add rank and score
 * fields to the base key, order and label, and the timed variant also adds a time.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.model;

public final class GuessItems {

    public static class GuessItem {
        public long key;
        public String label;
        public int order;
        /**
         * The constructor stores memberId as key, operate as order and nickName as label.
         */
        public GuessItem(long memberId, int operate, String nickName) {
            this.key = memberId;
            this.order = operate;
            this.label = nickName;
        }
    }

    public static class GuessTimedItem extends GuessItem {
        public int time;
        public int rank;
        public int score;

        public GuessTimedItem(long memberId, int operate, String nickName) {
            super(memberId, operate, nickName);
        }
    }

    public static class GuessScoredItem extends GuessItem {
        public int rank;
        public int score;

        public GuessScoredItem(long memberId, int operate, String nickName) {
            super(memberId, operate, nickName);
        }
    }
}
