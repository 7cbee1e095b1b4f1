package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import org.json.JSONObject;

/**
 * PK 开始状态 (cmd 5): a room's game could not start or was taken over.
 * data: { cmd: 5, roomid: string, code: int, msg: string }
 */
public class PkStartMessage extends BaseGameMsg {

    private String roomId;
    private int code;
    private String message;

    @Override
    protected void parse(JSONObject data) {
        roomId = data.optString("roomid");
        code = data.optInt("code");
        message = data.optString("msg");
    }

    public String getRoomId() {
        return roomId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
