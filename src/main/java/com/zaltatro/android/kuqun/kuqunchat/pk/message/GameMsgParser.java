/*
 * Turns server responses into message objects. parseGameStatus handles response code 101.
 * parseActions handles the join reply (100), which yields at most one GameStateMsg, and the action
 * push (102), whose data array yields one typed message per recognised cmd.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameMsgParser {
    /**
     * Returns null unless the response code is 101, so callers must check for null.
     */
    public static GameStatusMsg parseGameStatus(JSONObject req) {
        int code = req.optInt("");
        GameStatusMsg msg = null;
        if (code == 101) {
            msg = new GameStatusMsg();
            msg.parse(req);
        }
        return msg;
    }

    public static ArrayList<BaseGameMsg> parseActions(JSONObject req) {
        int code = req.optInt("");
        ArrayList<BaseGameMsg> actions = new ArrayList<BaseGameMsg>();
        if (code == 100) { // 加入游戏返回值
            BaseGameMsg msg = null;
            JSONObject json = req.optJSONObject("data");
            // A missing cmd reads as 0, so a join payload without cmd is treated as starting
            // player data. A positive cmd leaves msg null, and the list comes back empty.
            if (json != null && json.optInt("cmd") <= 0) {
                // cmd 不大于 0 时，把 data 当做起始玩家数据处理
                msg = new GameStateMsg();
                // -1 marks this as join data, which keeps it apart from the action cmds 1 to 5.
                msg.cmd = -1;
            }
            if (msg != null) {
                msg.parse(json);
                actions.add(msg);
            }
        } else if (code == 102) {
            JSONArray dataArray = req.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                int length = dataArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = dataArray.optJSONObject(i);
                    if (json != null) {
                        int cmd = json.optInt("cmd");
                        int step = json.optInt("step");
                        BaseGameMsg msg = createMsgByType(cmd);
                        if (msg != null) {
                            // parseExtra receives the whole response, while parse receives only
                            // the element. The common fields are assigned after parse, so parse
                            // cannot read cmd, step, uid or time from the base fields. Any value
                            // parse writes to them is overwritten here.
                            msg.parseExtra(req);
                            msg.parse(json);
                            msg.cmd = cmd;
                            msg.step = step;
                            msg.uid = json.optLong("uid");
                            msg.time = json.optLong("time");
                            actions.add(msg);
                        }
                    }

                }
            }
        }
        return actions;
    }

    /**
     * Maps cmd 1 to 5 to a fresh message instance. Any other cmd is logged in debug builds and
     * returns null, and parseActions then drops that element.
     */
    public static BaseGameMsg createMsgByType(int cmd) {
        switch (cmd) {
            case 1:
                return new MoveActionMsg();
            case 2:
                return new ThrowThingsMsg();
            case 3:
                return new AttackResultMsg();
            case 4:
                return new GameOverMsg();
            case 5:
                return new PkStartMessage();
        }
        if (DebugLog.isDebug()) DebugLog.error("torahlog", " BaseGameMsg.parserGameActionMsg -- 未注册的类型:" + cmd);
        return null;
    }
}
