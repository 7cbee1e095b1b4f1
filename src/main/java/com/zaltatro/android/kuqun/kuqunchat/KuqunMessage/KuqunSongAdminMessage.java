package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads from JSON the user id, group id, song id, file name, admin id, contri_id and state of a
 * song admin message; only the state is exposed, through getState.
 */
public class KuqunSongAdminMessage extends BaseMessage {

    private int userId;
    private String songId;
    private String fileName;
    private int adminId;
    private int state;
    private int contriId;
    private int groupId;

    public KuqunSongAdminMessage(String jsonString) {
        super(jsonString);
    }

    public int getState() {
        return state;
    }

    @Override
    public void parseJson(String jsonString) {
        // There is no empty check: an empty or malformed string throws JSONException from the
        // JSONObject constructor, which is printed with the fields left unchanged.
        try {
            JSONObject json = new JSONObject(jsonString);
            msgType = json.optInt("msgtype", -1);
            userId = json.optInt("userid");
            groupId = json.optInt("groupid");
            songId = json.optString("songid");
            songId = json.optString("songid");
            fileName = json.optString("filename");
            adminId = json.optInt("adminid");
            contriId = json.optInt("contri_id");
            // Missing numeric keys become 0 and missing strings become empty; msgtype defaults to
            // -1.
            state = json.optInt("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
