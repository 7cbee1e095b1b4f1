/*
 * Holds a voice clip or broadcast message (type 203 or 204) with its remote url, length, sender
 * nickname, local path and source, and converts it to and from JSON. When no alert text is stored,
 * it is derived from the type, so serialized messages always carry one.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音 广播
 */
public class KuqunVoiceMessage extends BaseMessage {
    private static String VOICE_ALERT = "[语音]";
    private static String BROADCAST_ALERT = "[广播]";

    private String url;
    private int timeLen;
    private String nickname; //发送消息的人的昵称

    private String locPath;
    private String alert;

    /**
     * New messages start with source 5; parseJson replaces it, with 0 when the key is missing.
     */
    private int source = 5;

    public KuqunVoiceMessage() {
    }

    public KuqunVoiceMessage(String jsonString) {
        super(jsonString);
    }

    public String getLocPath() {
        return locPath;
    }

    public void setLocPath(String path) {
        locPath = path;
    }

    public String getAlert() {

        // Fills and caches the alert on first need: type 204 gives "[广播]" and any other type gives
        // "[语音]". Once stored, the alert stays even if msgType changes; for example, reading it at
        // 204 and then setting 203 still returns "[广播]".
        if (TextUtils.isEmpty(alert)) {
            if (msgType == 204) {
                alert = BROADCAST_ALERT;
            } else {
                alert = VOICE_ALERT;
            }
        }
        return alert;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeLen() {
        return timeLen;
    }

    /** The state VoiceMsgHolder reads: the message's type, 203 a voice message, 204 a broadcast. */
    @Override
    public int getState() {
        return msgType;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", msgType);
            json.put("url", url);
            json.put("timelen", timeLen);
            json.put("nickname", nickname);
            json.put("source", source);
            // Calling getAlert instead of using the field guarantees a non-empty alert in the JSON
            // and also stores it on this object.
            json.put("alert", getAlert());
            json.put("locPath", locPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void parseJson(String jsonString) {
        // Without an empty check, an empty or malformed string throws JSONException, which is
        // printed and leaves the fields unchanged.
        try {
            JSONObject json = new JSONObject(jsonString);
            msgType = json.optInt("msgtype", -1);
            url = json.optString("url");
            timeLen = json.optInt("timelen");
            // Defaults to an empty string so that getAlert fills a missing alert from the type.
            alert = json.optString("alert", "");
            nickname = json.optString("nickname");
            source = json.optInt("source");
            locPath = json.optString("locPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
