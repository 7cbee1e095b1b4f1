/*
 * Holds one PK team's state on top of the seat data it inherits from MultiLiveSeatInfo: type,
 * status, score, round, group, ranking, rank and seat, plus per-uid score and rank maps. PkPiece
 * writes score and round as its piece moves, and update() overwrites five fields at once. Member
 * checks go through the inherited getMember().
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.a;

import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;

/**
 * PK队伍对象
 */
public class PkTeam extends MultiLiveSeatInfo {

    private int type;
    private int status;
    private int score;
    private int round;
    private int group;
    private int ranking;
    private int rank;
    private int seat;

    private LongSparseArray<Integer> uidScores = new LongSparseArray<>();
    private LongSparseArray<Integer> uidRanks = new LongSparseArray<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Status 1 is treated as winning; any other value is not.
     */
    public boolean isWinning() {
        return this.status == 1;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSeat() {
        return this.seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void putUidScore(long uid, int score) {
        if (uidScores == null) {
            uidScores = new LongSparseArray<>();
        }
        uidScores.put(uid, score);
    }

    /**
     * A uid with no entry reads as 0, so an unknown user and a zero score look the same.
     */
    public int getUidScore(long uid) {
        if (uidScores == null) {
            return 0;
        } else {
            return uidScores.get(uid, 0);
        }
    }

    /**
     * Returns the live map, so changes the caller makes show up in this team.
     */
    public LongSparseArray<Integer> getUidScores() {
        return uidScores;
    }

    public void putUidRank(long uid, int rank) {
        if (uidRanks == null) {
            uidRanks = new LongSparseArray<>();
        }
        uidRanks.put(uid, rank);
    }

    /**
     * Leaves status, rank, seat and both uid maps as they were.
     */
    public void update(int type, int score, int round, int ranking, int group) {
        setType(type);
        setScore(score);
        setRound(round);
        setRanking(ranking);
        setGroup(group);
    }

    public boolean isCurrentUser(long uid) {
        // The uid > 0 guard means 0 or a negative uid never matches, even if the member's user id
        // is also 0.
        return uid > 0 && getMember() != null && getMember().getUserId() == uid;
    }

    public boolean hasCurrentPlayer() {
        return getMember() != null && getMember().getMemberId() > 0;
    }
}
