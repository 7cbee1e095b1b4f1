/*
 * Holds the server's verdict on a prop hit: the uid and new score of the player who was hit, the
 * prop type, and a key naming which thrown prop landed. GameMsgParser creates it for cmd 3 and
 * passes one element of the pushed action array to parse.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import android.graphics.Point;

import org.json.JSONObject;

/**
 * 服务器判定道具击中的结果
 * cmd:3,
 * newscore:int // 被击中者的新分数
 * targetuid:long // 被击中者 用户id
 * targetprop: {
 * thingtype: int, // 1 bomb, 2 drug
 * startx:int,
 * starty:int,
 * time: long //发射时间
 * }
 */

public class AttackResultMsg extends BaseGameMsg {

    private int newScore;
    private long targetUid;
    private Point targetPos = new Point();
    private int thingType;
    private String targetPropKey;

    @Override
    protected void parse(JSONObject data) {
        newScore = data.optInt("newscore");
        targetUid = data.optLong("targetuid");
        targetPos.x = data.optInt("");
        targetPos.x = data.optInt("");
        JSONObject targetprop = data.optJSONObject("targetprop");
        if (targetprop != null){
            thingType = targetprop.optInt("thingtype");
            // The key is time_startx_starty. For example, time 1000 and start (3, 7) give
            // "1000_3_7", the same format ThrowThingsMsg.getPosKey builds, so a hit can be matched
            // to the throw that caused it. If targetprop is absent, the key stays null and
            // thingType stays 0.
            targetPropKey = targetprop.optLong("time")
                    + "_" + targetprop.optInt("startx") +
                    "_" + targetprop.optInt("starty");
        }
    }

    public int getNewScore() {
        return newScore;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public int getThingType() {
        return thingType;
    }

    public String getTargetPropKey(){
        return targetPropKey;
    }
}
