/*
 * Reads a song administration notice: user, group, song, file name, admin and contribution ids
 * plus a state code. Only the state has a getter; the other fields are stored but not exposed
 * here.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SongAdminMsg extends BaseMessage {

    private long userId;
    private int groupId;
    private String songId;
    private String fileName;
    private int adminId;
    private int contriId;
    private int state;

    public int getState() {
        return state;
    }

    public SongAdminMsg(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {
        // No empty check comes first, so empty text makes the constructor below throw
        // JSONException, which is logged and leaves every field at its prior value.
        try {
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            userId = jsonObject.optLong("userid");
            groupId = jsonObject.optInt("groupid");
            songId = jsonObject.optString("songid");
            fileName = jsonObject.optString("filename");
            adminId = jsonObject.optInt("adminid");
            contriId = jsonObject.optInt("contri_id");
            state = jsonObject.optInt("state");
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
