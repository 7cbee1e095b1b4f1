/*
 * Holds a song request: its sender nickname, request text, user id, song id, song and singer
 * names, cover url, contri_id and state, serialized by toJsonString and read back by parseJson.
 * Parsing also builds a KGMusic from the song fields and the hash key, which getMusic returns; it
 * is null until a parse of a non-empty string succeeds. The setters let the sender fill the fields
 * before serializing.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.player.songlist.KuqunSonglistFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户点歌
 */
public class KuqunSongRequestMessage extends BaseMessage {
    private String nickname;
    private String content;
    private int userId;
    private String songId;
    private String songName;
    private String singerName;
    private String imgUrl; //歌曲封面
    private int contriId;
    private int state;

    private KGMusic songInfo;

    public KGMusic getMusic() {
        return songInfo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public KuqunSongRequestMessage(String jsonString) {
        super(jsonString);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(int userId) {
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

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", msgType);
            json.put("content", content);
            json.put("userid", userId);
            json.put("songid", songId);
            json.put("songname", songName);
            json.put("singername", singerName);
            json.put("imgurl", imgUrl);
            json.put("contri_id", contriId);
            json.put("state", state);
            // The alert is always the fixed "[点歌]", whatever the content.
            json.put("alert", "[点歌]");
            json.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void parseJson(String jsonString) {
        // A null or empty string leaves the fields and songInfo unchanged.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // Defaults for missing keys: msgtype -1, ids and state 0, strings empty, and
                // nickname explicitly empty.
                msgType = json.optInt("msgtype", -1);
                content = json.optString("content");
                userId = json.optInt("userid");
                songId = json.optString("songid");
                songName = json.optString("songname");
                singerName = json.optString("singername");
                imgUrl = json.optString("imgurl");
                contriId = json.optInt("contri_id");
                state = json.optInt("state");
                nickname = json.optString("nickname", "");
                // A fresh KGMusic is built on every parse with KuqunSonglistFetcher's source id,
                // and the song name fills both the song name and the display name.
                songInfo = new KGMusic(KuqunSonglistFetcher.sourceId);
                songInfo.setSongId(songId);
                songInfo.setSingerName(singerName);
                songInfo.setSongName(songName);
                songInfo.setDisplayName(songName);
                // hash is read only from the received JSON. toJsonString writes no hash key, so a
                // message serialized here and reparsed yields an empty hash.
                songInfo.setHashValue(json.optString("hash"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
