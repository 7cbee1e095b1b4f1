/*
 * Gson-mapped rank response in which the JSON data array becomes list. Each HeartBeadRankInfo
 * carries a total_value score, its users and a level; each user carries user_id, nickname and img.
 * The users field has no SerializedName, so it maps by its own name. String fields keep their
 * empty-string defaults when the keys are absent.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class HeartBeatRankResult extends KuqunNetResult {

    @SerializedName("data")
    @Nullable
    public List<HeartBeadRankInfo> list;

    public static final class HeartBeadRankInfo implements INotObfuscateEntity {

        @SerializedName("total_value")
        public long totalValue;

        @Nullable
        public List<HeartBeadUserInfo> users;

        /** The heart level the pair reached (set when the round's result is shown). */
        public int level;

    }

    public static final class HeartBeadUserInfo implements INotObfuscateEntity {

        @SerializedName("user_id")
        public long userId;

        @SerializedName("nickname")
        @Nullable
        public String nickName = "";

        @Nullable
        public String img = "";
    }
}
