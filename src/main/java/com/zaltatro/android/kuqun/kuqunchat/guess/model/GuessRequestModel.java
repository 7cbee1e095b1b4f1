package com.zaltatro.android.kuqun.kuqunchat.guess.model;

/**
 * What the guess result pages ask for: whose result, in which room, for which game.
 */
public class GuessRequestModel {

    public static class Params {
        public final long userId;
        public final int roomId;
        public final String gameId;
        /** The rule and stake a game is started or applied for with: songs, songs to win, coins. */
        public int songCount;
        public int winCount;
        public int coinAmount;

        public Params(long userId, int roomId, String gameId) {
            this.userId = userId;
            this.roomId = roomId;
            this.gameId = gameId;
        }
    }
}
