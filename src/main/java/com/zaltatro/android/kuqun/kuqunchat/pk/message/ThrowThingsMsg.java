/*
 * Describes one thrown prop: type, start point, direction, duration and step. parse reads a server
 * push, and buildThrowMsg builds the cmd 2 payload that PkGameSocketManager sends for bombs (type
 * 1) and drugs (type 2). getPosKey gives the key AttackResultMsg uses to name the prop it reports
 * as hit.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个队员发射了道具 (客户端 => 服务端, 服务端 => 客户端)
 * data: {
 * cmd: 2,
 * thingtype: int, // 1 bomb, 2 drug
 * startx:int,
 * starty:int,
 * direction:int,
 * duration:long,
 * time: long //发射时间
 * }
 */

public class ThrowThingsMsg extends BaseGameMsg {

    private final Point startPos = new Point();
    private int direction = 0;
    private int throwStep = 0;
    private int thingType = 0;

    private int duration = 0;

    @Override
    protected void parse(JSONObject json) {
        // 发射的道具类型
        thingType = json.optInt("thingtype");

        // 出生点
        startPos.x = json.optInt("startx");
        startPos.y = json.optInt("starty");

        direction = json.optInt("direction");

        // Missing fields read as 0.
        duration = json.optInt("duration");

        // Repeats the step GameMsgParser sets in the base field; only toString prints throwStep.
        throwStep = json.optInt("step");
    }

    public static JSONObject buildThrowMsg(long uid, int thingType, Point startPos,
                                           int direction, long duration, long time) throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("cmd", 2);
        msg.put("thingtype", thingType);
        msg.put("startx", startPos.x);
        msg.put("starty", startPos.y);
        msg.put("direction", direction);
        msg.put("duration", duration);
        msg.put("time", time);
        return msg;
    }

    @Override
    public String toString() {
        return "ThrowThingsMsg{" +
                "startP=" + startPos +
                ", direction=" + direction +
                ", time=" + time +
                ", step=" + throwStep +
                ", thingtype=" + thingType +
                ", duration=" + duration +
                ", uid=" + uid +
                ", cmd=" + cmd +
                '}';
    }

    public int getThingType() {
        return thingType;
    }

    public int getDuration() {
        return duration;
    }

    public Point getStartPos() {
        return startPos;
    }

    /**
     * time is the base field GameMsgParser sets after parse, so this key is complete only on a
     * fully parsed message. Time 1000 at (3, 7) gives "1000_3_7", which equals AttackResultMsg's
     * key for the same prop.
     */
    public String getPosKey(){
        return time + "_" + startPos.x + "_" + startPos.y;
    }

    /**
     * Type 1 is a bomb; 2 or any other value returns false.
     */
    public static boolean isBombType(int type){
        return type == 1;
    }
}
