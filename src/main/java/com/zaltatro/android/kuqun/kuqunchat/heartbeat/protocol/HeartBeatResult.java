package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import java.util.List;

/**
 * Results of a heartbeat round; SelectResult is one entry of HeartBeatHostSeatResult's "data": who
 * chose whom. State is the round as the server holds it (the answer of heartbeat_info/next and the
 * body of the room's round message).
 */
public final class HeartBeatResult {

    public static final class SelectResult implements INotObfuscateEntity {
        @SerializedName("user_id")
        public long userId;

        @SerializedName("choose_id")
        public long chooseId;
    }

    /** The round: its version, its step (0 none), seconds of the step, host, choose mode, choices, pairs and result. */
    public static final class State implements INotObfuscateEntity {
        /** Counts the round's changes: a later state has a higher one. */
        public int version;

        public int step;

        public int duration;

        @SerializedName("host_id")
        public long hostId;

        @SerializedName("choose_mode")
        public int chooseMode;

        public List<SelectResult> choices;

        public List<Pair> pairs;

        @SerializedName("final")
        public HeartBeatRankResult.HeartBeadRankInfo finalUser;

        public HeartBeatRankResult.HeartBeadRankInfo top;
    }

    /** Two seats that chose each other and the heart values given to each. */
    public static final class Pair implements INotObfuscateEntity {
        public int seat1;
        public int value1;
        public int seat2;
        public int value2;
    }

    public static final class StateResult extends KuqunNetResult {
        public State data;
    }
}
