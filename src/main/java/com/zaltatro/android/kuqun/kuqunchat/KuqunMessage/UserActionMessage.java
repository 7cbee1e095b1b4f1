/*
 * Reads a user action event from JSON: fromJson fills the type, group id, user id and action
 * fields, and only the action is exposed by a getter.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionMessage extends BaseMessage {
    private int action;
    private String groupId;
    private int userId;

    public int getAction() {
        return this.action;
    }

    public UserActionMessage(String jsonStr) {
        super(jsonStr);
    }

    public void fromJson(String json) {
        try {
            JSONObject msgBody = new JSONObject(json);
            this.msgType = msgBody.optInt("msgtype", -1);
            // The group id is read as a string here, while MemberMessage reads the same key as an
            // int.
            this.groupId = msgBody.optString("groupid");
            this.userId = msgBody.optInt("userid");
            this.action = msgBody.optInt("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
