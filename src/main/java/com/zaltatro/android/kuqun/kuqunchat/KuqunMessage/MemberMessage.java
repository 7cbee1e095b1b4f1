/*
 * Holds one group member event read from a JSON string: fromJson copies the user id, action, role,
 * group id, nickname, avatar address and gender into fields and keeps the whole raw text in body.
 * The getters expose those fields, and getNickName and getRemark both return the same nickname.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMessage extends BaseMessage {
    private int action;
    public int groupId;
    private int role;
    private String nickname;
    private String picUrl;
    private int gender;
    private int userId;
    private String body;

    public int getUserId() {
        return this.userId;
    }

    public int getAction() {
        return this.action;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getGender() {
        return this.gender;
    }

    /** The member that the message names, as the member lists read it (name, card name, avatar). */
    @Override
    public Object getNickName() {
        return this.nickname;
    }

    @Override
    public Object getRemark() {
        return this.nickname;
    }

    @Override
    public Object getAvatarUrl() {
        return this.picUrl;
    }

    public String getBody() {
        return this.body;
    }

    public MemberMessage(String jsonStr) {
        super(jsonStr);
    }

    public void fromJson(String json) {
        try {
            // If the text is not a JSON object, this constructor throws, no field is assigned and
            // body keeps its earlier value.
            JSONObject msgBody = new JSONObject(json);
            // The opt readers never throw on a missing key: absent numbers become 0 and absent
            // strings become empty, while msgtype alone falls back to -1 so a missing type is told
            // apart from type 0.
            this.msgType = msgBody.optInt("msgtype", -1);
            this.userId = msgBody.optInt("userid");
            this.action = msgBody.optInt("action");
            this.role = msgBody.optInt("role");
            this.picUrl = msgBody.optString("pic");
            this.groupId = msgBody.optInt("groupid");
            this.nickname = msgBody.optString("nickname");
            // A missing gender reads as 2 rather than 0.
            this.gender = msgBody.optInt("gender", 2);
            this.body = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
