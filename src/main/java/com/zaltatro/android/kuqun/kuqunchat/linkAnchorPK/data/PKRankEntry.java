package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data;

/**
 * The anchor's weekly PK rank, as PKJsonParser.parseWeeklyRank reads it: the position ("pos",
 * 0 when not ranked), the PKs won this week ("won") and the PKs given up today ("today_gaveup").
 */
public class PKRankEntry {

    private final int rank;
    private final int score;
    private final int todayGaveUp;

    public PKRankEntry(int rank, int score, int todayGaveUp) {
        this.rank = rank;
        this.score = score;
        this.todayGaveUp = todayGaveUp;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getTodayGaveUp() {
        return todayGaveUp;
    }
}
