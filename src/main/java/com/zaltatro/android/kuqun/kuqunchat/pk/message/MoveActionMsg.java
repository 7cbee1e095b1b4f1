/*
 * Carries one player move as an old and a new position. parse reads a server push into oldPos,
 * newPos and moveStep. buildMoveMsg builds the cmd 1 payload that PkGameSocketManager.sendMove
 * wraps in a request.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个队员移动 (客户端 => 服务端, 服务端 => 客户端)
 * data: {
 * cmd: 1,
 * oldy:int,
 * newx:int,
 * newy:int,
 * time: long
 * }
 */

public class MoveActionMsg extends BaseGameMsg {

    /**
     * getNewPos hands out this Point itself rather than a copy, so a caller that changes it
     * changes the message.
     */
    private final Point oldPos = new Point();
    private final Point newPos = new Point();
    private int moveStep = 0;


    @Override
    protected void parse(JSONObject json) {
        oldPos.x = json.optInt("");
        oldPos.y = json.optInt("oldy");

        newPos.x = json.optInt("newx");
        newPos.y = json.optInt("newy");

        // Repeats the step that GameMsgParser also copies into the base field; only toString reads
        // moveStep.
        moveStep = json.optInt("step");
    }

    /**
     * Uses the same keys that parse reads, so a built payload parses back into the same positions.
     */
    public static JSONObject buildMoveMsg(long uid, Point oldPos, Point newPos, long time) throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("cmd", 1);
        msg.put("", oldPos.x);
        msg.put("oldy", oldPos.y);
        msg.put("newx", newPos.x);
        msg.put("newy", newPos.y);
        msg.put("time", time);
        return msg;
    }

    @Override
    public String toString() {
        return "MoveActionMsg{" +
                "oldP=" + oldPos +
                ", newP=" + newPos +
                ", time=" + time +
                ", step=" + moveStep +
                ", uid=" + uid +
                ", cmd=" + cmd +
                '}';
    }

    public Point getNewPos(){
        return newPos;
    }
}
