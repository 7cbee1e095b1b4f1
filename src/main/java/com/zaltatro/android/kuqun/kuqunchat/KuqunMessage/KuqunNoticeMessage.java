package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a titled text with an admin id and a group id, and converts it to and from JSON under the
 * keys msgtype, content, title, adminid and groupid. The getters expose content, title and admin
 * id, and the group id is only carried through serialization.
 */
public class KuqunNoticeMessage extends BaseMessage {

    private String content;
    private String title;
    private int adminId;
    private int groupId;

    public int getAdminId() {
        return adminId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public KuqunNoticeMessage(String jsonString) {
        super(jsonString);
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {

            json.put("msgtype", msgType);
            // A null content or title drops that key, since org.json put removes a key given null.
            json.put("content", content);
            json.put("adminid", adminId);
            json.put("title", title);
            json.put("groupid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void parseJson(String jsonString) {
        // A null or empty string leaves all fields unchanged; a missing msgtype becomes -1,
        // missing strings become empty and missing ids become 0.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                msgType = json.optInt("msgtype", -1);
                content = json.optString("content");
                title = json.optString("title");
                adminId = json.optInt("adminid");
                groupId = json.optInt("groupid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
