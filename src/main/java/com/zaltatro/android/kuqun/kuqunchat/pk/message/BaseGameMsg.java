/*
 * Common base for parsed game messages. For pushed actions, GameMsgParser calls parseExtra with
 * the whole response and then parse with one element. Only after that does it set uid, cmd, step
 * and time.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import org.json.JSONObject;

public abstract class BaseGameMsg {
    protected long uid;
    protected int cmd;
    protected int step;
    protected long time = 0;

    protected void parseExtra(JSONObject data){

    }

    protected  abstract void parse(JSONObject data);
    public long getUid() {
        return uid;
    }

    public int getCmd() {
        return cmd;
    }

    public int getStep(){
        return step;
    }

    public long getTime(){
        return time;
    }
}
