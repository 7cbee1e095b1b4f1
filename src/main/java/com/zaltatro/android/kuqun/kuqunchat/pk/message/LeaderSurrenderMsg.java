package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 队长结束游戏 (客户端 => 服务端)
 * data: {
 * cmd: 6,
 * memberid: long,
 * groupid: int
 * }
 */
public class LeaderSurrenderMsg extends BaseGameMsg {
    public static JSONObject buildSurrenderMsg(long memId, int groupId) throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("cmd", 6);
        msg.put("memberid", memId);
        msg.put("groupid", groupId);
        return msg;
    }

    @Override
    protected void parse(JSONObject data) {
        // do nothing, 因为没有返回值
    }
}
