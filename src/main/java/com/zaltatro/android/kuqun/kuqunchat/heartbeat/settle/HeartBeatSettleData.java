package com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle;

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;

/**
 * A round's result kept while the room is paused: the room, the group and the winning pair.
 */
public class HeartBeatSettleData {

    public final int roomId;
    public final int groupId;
    public final HeartBeatRankResult.HeartBeadRankInfo rank;

    public HeartBeatSettleData(int roomId, int groupId, HeartBeatRankResult.HeartBeadRankInfo rank) {
        this.roomId = roomId;
        this.groupId = groupId;
        this.rank = rank;
    }
}
