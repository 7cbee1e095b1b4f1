/*
 * Holds the response to a group-battle launch request: an outer status, error text and error code,
 * plus a nested BattleLaunchData with the room, game, participants and the times of each battle
 * phase. Both classes are plain fields with getters and setters. The @SerializedName keys tell
 * Gson which JSON names map to the camel-case fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * The outer status, error and errcode fields describe the request result, while data carries the
 * battle itself and is left null when the JSON has no data key.
 */
public class KuqunGroupBattleLaunchEntity implements PtcBaseEntity {
    private int status;//状态
    private String error;// 错误信息
    private int errcode;// 错误码
    private BattleLaunchData data;//数据

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public BattleLaunchData getData() {
        return data;
    }

    public void setData(BattleLaunchData data) {
        this.data = data;
    }

    public static class BattleLaunchData implements PtcBaseEntity {
        private int roomid; //房间号
        private int status;  //本群状态
        /**
         * launch_created holds the time the battle was launched; like the other time fields it is
         * a plain int, so its unit is whatever the server sends.
         */
        @SerializedName("launch_created")
        private int launchCreated; //发起时间
        private String gameid;  //游戏id
        @SerializedName("pk_created")
        private int pkCreated; //pk开始时间
        @SerializedName("pk_endtime")
        private int pkEndTime;//pk结束时间
        /**
         * The JSON key ph_endtime is mapped to punishmentEndTime, so a search for the key will not
         * find the field name.
         */
        @SerializedName("ph_endtime")
        private int punishmentEndTime;//惩罚结束时间
        /**
         * The two user ids are long while the times are int, so ids beyond the int range still
         * fit.
         */
        @SerializedName("launch_uid")
        private long launchUid;//发起方的用户id
        @SerializedName("pk_uid")
        private long pkUid;//pk方的用户id
        @SerializedName("js_status")
        private int jsStatus;  //竞猜状态
        @SerializedName("js_starttime")
        private int jsStartTime;//竞猜开始时间
        @SerializedName("js_endtime")
        private int jsEndTime;//竞猜结束时间

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLaunchCreated() {
            return launchCreated;
        }

        public void setLaunchCreated(int launchCreated) {
            this.launchCreated = launchCreated;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public int getPkCreated() {
            return pkCreated;
        }

        public void setPkCreated(int pkCreated) {
            this.pkCreated = pkCreated;
        }

        /**
         * The accessor names use Endtime in lower case while the field is pkEndTime. Gson reads
         * the field, not the accessor, so renaming either one does not change the parsing.
         */
        public int getPkEndtime() {
            return pkEndTime;
        }

        public void setPkEndtime(int pkEndTime) {
            this.pkEndTime = pkEndTime;
        }

        public int getPunishmentEndtime() {
            return punishmentEndTime;
        }

        public void setPunishmentEndtime(int punishmentEndTime) {
            this.punishmentEndTime = punishmentEndTime;
        }

        public long getLaunchUid() {
            return launchUid;
        }

        public void setLaunchUid(long launchUid) {
            this.launchUid = launchUid;
        }

        public long getPkUid() {
            return pkUid;
        }

        public void setPkUid(long pkUid) {
            this.pkUid = pkUid;
        }

        public int getJsStatus() {
            return jsStatus;
        }

        public void setJsStatus(int jsStatus) {
            this.jsStatus = jsStatus;
        }

        public int getJsStarttime() {
            return jsStartTime;
        }

        public void setJsStarttime(int jsStartTime) {
            this.jsStartTime = jsStartTime;
        }

        public int getJsEndtime() {
            return jsEndTime;
        }

        public void setJsEndtime(int jsEndTime) {
            this.jsEndTime = jsEndTime;
        }


    }
}
