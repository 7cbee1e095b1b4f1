/*
 * Represents a song request chat message. toJson writes the request fields plus a fixed alert
 * string and the nickname, and parse reads the same keys back. After reading the fields, parse
 * also builds a KGMusic tagged with SonglistApi.sourceName from the song id, singer and song name,
 * and getMusic returns it. The setters fill an outgoing request before toJson. State and
 * contribution id have setters, so a request's status can be changed locally and serialized again.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.player.network.SonglistApi;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SongRequestMsg extends BaseMessage {

    private String content;
    private long userId;
    private String songId;
    private String imgUrl;
    private String singerName;
    private String songName;
    private int contriId;
    private int state;
    private String nickName;//昵称

    public KGMusic getMusic() {
        return music;
    }

    /**
     * Only parse assigns this, so it is null on an instance whose parse has not reached the
     * KGMusic step; toJson never writes it.
     */
    private KGMusic music;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getContriId() {
        return contriId;
    }

    public void setContriId(int contriId) {
        this.contriId = contriId;
    }


    public SongRequestMsg(String message) {
        super(message);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("content", content);
            jsonObject.put("userid", userId);
            jsonObject.put("songid", songId);
            jsonObject.put("songname", songName);
            jsonObject.put("singername", singerName);
            jsonObject.put("imgurl", imgUrl);
            jsonObject.put("contri_id", contriId);
            jsonObject.put("state", state);
            // The alert is a constant rather than a field, so every serialized request carries the
            // same text whatever its content.
            jsonObject.put("alert", "[点歌]");
            jsonObject.put("nickname",nickName);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        return jsonObject.toString();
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
            userId = jsonObject.optLong("userid");
            songId = jsonObject.optString("songid");
            songName = jsonObject.optString("songname");
            singerName = jsonObject.optString("singername");
            imgUrl = jsonObject.optString("imgurl");
            contriId = jsonObject.optInt("contri_id");
            state = jsonObject.optInt("state");
            // A missing nickname yields an empty string, the same result the other optString calls
            // give.
            nickName = jsonObject.optString("nickname","");

            // Reached only when the text is valid JSON; otherwise the catch leaves music
            // unchanged. Each successful parse creates a new KGMusic, replacing the previous one,
            // and its display name is set to the song name.
            music = new KGMusic(SonglistApi.sourceName);
            music.setSongId(songId);
            music.setSingerName(singerName);
            music.setSongName(songName);
            music.setDisplayName(songName);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
