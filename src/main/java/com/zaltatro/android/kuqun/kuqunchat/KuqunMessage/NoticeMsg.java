/*
 * Holds a group notice with content, title, admin id and group id. parse and toJson use the same
 * keys (msgtype, content, title, adminid, groupid), so a parsed notice can be serialized back with
 * its fields intact. Only content, title and group id have getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMsg extends BaseMessage {

    private String content;
    private int adminId;
    private int groupId;
    private String title;

    public String getContent() {
        return content;
    }

    public int getGroupId() {
        return groupId;
    }

    public NoticeMsg(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            content = jsonObject.optString("content");
            title = jsonObject.optString("title");
            // Both ids default to 0 and both strings to an empty string when their keys are
            // missing.
            adminId = jsonObject.optInt("adminid");
            groupId = jsonObject.optInt("groupid");
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }

    public String toJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("msgtype",msgType);
            jsonObject.put("content",content);
            jsonObject.put("adminid",adminId);
            jsonObject.put("title",title);
            jsonObject.put("groupid",groupId);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        return jsonObject.toString();
    }

    public String getTitle() {
        return title;
    }
}
