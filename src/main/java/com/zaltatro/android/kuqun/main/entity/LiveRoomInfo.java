/*
 * Holds one live room's id, name, image, captain, and its mode and play-status codes, filled from
 * JSON.
 */
package com.zaltatro.android.kuqun.main.entity;

import org.json.JSONObject;

public class LiveRoomInfo {
    public int captain;
    public String img;
    public int liveMode;
    public String name;
    public int playMode;
    public int playStatus;
    public int reserved;
    public int roomId;

    /**
     * Null input changes nothing; missing keys give "" or 0 via optString and optInt, and reserved
     * is not read.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            this.img = json.optString("img");
            this.liveMode = json.optInt("live_mode");
            this.name = json.optString("name");
            this.playStatus = json.optInt("play_status");
            this.roomId = json.optInt("roomid");
            this.captain = json.optInt("captain");
            this.playMode = json.optInt("play_mode");
        }
    }
}
