/*
 * Chat message that carries one song: setSong stores a KGSong and at once converts it into a data
 * object holding its id, song name, singer, file name and content. toJsonString sends that object
 * beside the type, alert, nickname and source, and fromJson reads the same keys and rebuilds a
 * KGSong from data through jsonToSong, so the two methods mirror each other.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.android.common.entity.KGSong;

import org.json.JSONException;
import org.json.JSONObject;

public class SongMessage extends BaseMessage {
    private String alert;
    private JSONObject data;
    private KGSong song;
    /**
     * Defaults to 5 for messages built here; fromJson overwrites it, with 0 when the key is
     * absent.
     */
    private int source = 5;
    private String nickname;

    public SongMessage() {
    }

    public SongMessage(String jsonStr) {
        super(jsonStr);
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override // com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage
    public int getMsgType() {
        return this.msgType;
    }

    @Override // com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSong(KGSong song) {
        this.song = song;
        // data is rebuilt on every call, and toJsonString reads data rather than song, so the song
        // must be set before sending.
        this.data = songToJson(song);
    }

    public KGSong getSong() {
        return this.song;
    }

    private JSONObject songToJson(KGSong song) {
        // If one put throws, the later fields are skipped and the partial object is still
        // returned.
        JSONObject data = new JSONObject();
        try {
            data.put("songid", song.getSongId());
            data.put("songname", song.getSongName());
            data.put("singername", song.getSingerName());
            data.put("filename", song.getFileName());
            data.put("content", song.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private KGSong jsonToSong(JSONObject jsonObject) {
        // Each rebuilt song is created with the "chat" argument, and any key missing from the
        // object becomes an empty string.
        KGSong kgSong = new KGSong("chat");
        kgSong.setSongId(jsonObject.optString("songid"));
        kgSong.setSongName(jsonObject.optString("songname"));
        kgSong.setSingerName(jsonObject.optString("singername"));
        kgSong.setContent(jsonObject.optString("content"));
        kgSong.setFileName(jsonObject.optString("filename"));
        return kgSong;
    }

    public String toJsonString() {
        JSONObject msgBody = new JSONObject();
        try {
            msgBody.put("msgtype", this.msgType);
            msgBody.put("alert", this.alert);
            msgBody.put("nickname", this.nickname);
            msgBody.put("source", this.source);
            // With no song set, data is null and org.json leaves the data key out.
            msgBody.put("data", this.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgBody.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject msgBody = new JSONObject(json);
            this.msgType = msgBody.optInt("msgtype", -1);
            this.alert = msgBody.optString("alert");
            this.nickname = msgBody.optString("nickname");
            this.source = msgBody.optInt("source");
            this.data = msgBody.optJSONObject("data");
            // A missing or non-object data leaves song null instead of building an empty KGSong.
            this.song = this.data == null ? null : jsonToSong(this.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
