package com.zaltatro.android.kuqun.kuqunchat.guess.model;

/**
 * What the guess result pages ask for: whose result, in which room, for which game.
 */
public class GuessRequestModel {

    public static class Params {
        public final long userId;
        public final int roomId;
        public final String gameId;

        public Params(long userId, int roomId, String gameId) {
            this.userId = userId;
            this.roomId = roomId;
            this.gameId = gameId;
        }
    }
}
