/*
 * Holds a group battle's state as Gson builds it from JSON. Fields whose JSON keys differ from
 * their names carry @SerializedName, while status, gameid, timestamp, result and version match by
 * name. The nested RankBean, BattleValBean and TaskInfo hold a side's contributors, a side's value
 * and a round's task, each a plain PtcBaseEntity of getters and setters. Nothing is computed here.
 * A missing key leaves a number at 0 and a reference at null.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * One group battle's state, under the keys GroupBattleUtils.parseBattleInfo reads from a socket
 * message and Gson reads from the info request's "data": status, the guess state, times, result,
 * version, both sides' rank lists and values, and the tasks.
 */
public class KuqunGroupBattleInfo implements PtcBaseEntity {
    private int status;
    private String gameid;
    /**
     * starttime and endtime are read into longs; this class does no conversion between them and
     * any unit.
     */
    @SerializedName("starttime")
    private long startTime;
    @SerializedName("endtime")
    private long endTime;
    private long timestamp;
    /**
     * js_status is held as a plain int, and its values are not interpreted here.
     */
    @SerializedName("js_status")
    private int jsStatus;
    private int result;
    private int version;
    /**
     * attack_rank and defend_rank stay null, not empty, when the key is missing, so a caller has
     * to check before iterating.
     */
    @SerializedName("attack_rank")
    private List<RankBean> attackRankList;
    @SerializedName("defend_rank")
    private List<RankBean> defendRankList;
    /**
     * defendVale holds defend_info, and its getter and setter keep that spelling.
     */
    @SerializedName("attack_info")
    private BattleValBean attackVal;
    @SerializedName("defend_info")
    private BattleValBean defendVale;
    /**
     * task_info maps to a list with one TaskInfo for each entry.
     */
    @SerializedName("task_info")
    private List<TaskInfo> taskInfoList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getJsStatus() {
        return jsStatus;
    }

    public void setJsStatus(int jsStatus) {
        this.jsStatus = jsStatus;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<RankBean> getAttackRankList() {
        return attackRankList;
    }

    public void setAttackRankList(List<RankBean> attackRankList) {
        this.attackRankList = attackRankList;
    }

    public List<RankBean> getDefendRankList() {
        return defendRankList;
    }

    public void setDefendRankList(List<RankBean> defendRankList) {
        this.defendRankList = defendRankList;
    }

    public BattleValBean getAttackVal() {
        return attackVal;
    }

    public void setAttackVal(BattleValBean attackVal) {
        this.attackVal = attackVal;
    }

    public BattleValBean getDefendVale() {
        return defendVale;
    }

    public void setDefendVale(BattleValBean defendVale) {
        this.defendVale = defendVale;
    }

    public List<TaskInfo> getTaskInfoList() {
        return taskInfoList;
    }

    public void setTaskInfoList(List<TaskInfo> taskInfoList) {
        this.taskInfoList = taskInfoList;
    }

    /** One contributor of a side: name, avatar, user id and the amount given. */
    public static class RankBean implements PtcBaseEntity {
        /**
         * name, img, userid and nums match their JSON keys by field name.
         */
        private String name;
        private String img;
        private long userid;
        private int nums;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public int getNums() {
            return nums;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }
    }

    /** A side's value: where it started, where it is, and its maximum. */
    public static class BattleValBean implements PtcBaseEntity {
        /**
         * current, max and start are ints matched by field name, with 0 for any key that is
         * missing.
         */
        private int current;
        private int max;
        private int start;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /** One round's task: the gift to send, its ratio, its time window and the reward text. */
    public static class TaskInfo implements PtcBaseEntity {
        /**
         * round, giftId and giftImg have setters only. Gson fills the fields directly, so they are
         * set by a parse but cannot be read through this class.
         */
        private int round;
        @SerializedName("gift_id")
        private int giftId;
        @SerializedName("gift_img")
        private String giftImg;
        @SerializedName("gift_name")
        private String giftName;
        private long last;
        private long start;
        @SerializedName("reward_txt")
        private String rewardText;
        @SerializedName("pk_ratio")
        private int pkRatio;

        public void setRound(int round) {
            this.round = round;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public long getLast() {
            return last;
        }

        public void setLast(long last) {
            this.last = last;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public String getRewardText() {
            return rewardText;
        }

        public void setRewardText(String rewardText) {
            this.rewardText = rewardText;
        }

        public int getPkRatio() {
            return pkRatio;
        }

        public void setPkRatio(int pkRatio) {
            this.pkRatio = pkRatio;
        }
    }
}
