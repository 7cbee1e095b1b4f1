/*
 * Decodes a group action notice from JSON into a group id, a user id and an action code; only the
 * action code is exposed, through getAction.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActionMsg extends BaseMessage {
    private String groupId;
    private long userId;
    private int action;

    public int getAction() {
        return action;
    }

    public GroupActionMsg(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {
        try {
            // No empty check comes first, so an empty string makes this constructor throw
            // JSONException, which is logged and leaves the fields unchanged.
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            groupId = jsonObject.optString("groupid");
            userId = jsonObject.optLong("userid");
            action = jsonObject.optInt("action");

        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
