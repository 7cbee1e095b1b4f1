/*
 * Parses a user event from JSON: user id, action and role, profile values such as nickname, pic
 * and gender, level and decoration values, and counters such as audience and online_cnt. Some
 * values are public fields and others are private with getters; setRole is the only setter.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEnterMsg extends BaseMessage {

    public UserEnterMsg(String message) {
        super(message);
    }

    private long userId;

    public long getUserId() { return userId; }

    private int action;

    public int getAction() {
        return action;
    }

    private int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    private String pic;

    public int groupId;

    private String nickname;

    private int gender;

    public int richLevel;

    public String headwear;

    public int richMedal;

    public String screen;

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public int getGender() {
        return gender;
    }

    public int vipType;
    public int packageType;

    public int audience;

    public int onlineCount;

    public int getVipType() {
        return vipType;
    }

    public int getPackageType() {
        return packageType;
    }

    @Override
    public void parse(String message) {
        try {
            // No empty check comes first, so empty text throws JSONException, which is logged and
            // leaves every field unchanged.
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            userId= jsonObject.optLong("userid");
            action = jsonObject.optInt("action");
            role = jsonObject.optInt("role");
            pic = jsonObject.optString("pic");
            groupId = jsonObject.optInt("groupid");
            nickname = jsonObject.optString("nickname");
            // Defaults differ by key: a missing gender gives 2, a missing rich_level gives 0, and
            // the other numbers give 0 and the strings an empty string.
            gender = jsonObject.optInt("gender",2);
            richLevel = jsonObject.optInt("rich_level",0);
            audience = jsonObject.optInt("audience");
            onlineCount = jsonObject.optInt("online_cnt");
            vipType = jsonObject.optInt("vip_type");
            packageType = jsonObject.optInt("package_type");
            headwear=jsonObject.optString("headwear");
            richMedal=jsonObject.optInt("rich_medal");
            screen=jsonObject.optString("screen");
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
