package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import org.json.JSONObject;

/**
 * 游戏状态回包 (code 101): the server's answer to a sent action.
 * { "": 101, status: int, errcode: int, error: string }; its cmd is the status (1 = accepted).
 */
public class GameStatusMsg extends BaseGameMsg {

    private int errcode;
    private String error;

    @Override
    protected void parse(JSONObject data) {
        cmd = data.optInt("status");
        errcode = data.optInt("errcode");
        error = data.optString("error");
    }

    public int getErrcode() {
        return errcode;
    }

    public String getError() {
        return error;
    }
}
