/*
 * Reads a kick notice from JSON into a type code plus evictor and evictee ids, which getters
 * expose; the userid key is also stored. The only constructor takes message text, and there is no
 * toJson.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KickMsg extends BaseMessage {

    public KickMsg(String message) {
        super(message);
    }

    private int type;

    public int getType() {
        return type;
    }

    private long userId;

    private long evictor;

    public long getEvictor() {
        return evictor;
    }

    private long evictee;

    public long getEvictee() {
        return evictee;
    }

    @Override
    public void parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            userId = jsonObject.optLong("userid");
            type = jsonObject.optInt("type");
            // Both ids are read as longs, and absent keys give 0.
            evictor=jsonObject.optLong("evictor");
            evictee=jsonObject.optLong("evictee");
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
