/*
 * Represents an emoji chat message as a flat JSON object. toJson writes msgtype, alert, nickname,
 * url, tabid, emoid and source, and parse reads the same keys back, so parse(toJson()) restores
 * the fields. The setters fill an outgoing message before toJson, and the getters serve a received
 * one after parse.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiMsg extends BaseMessage {
    /**
     * Default alert text; parse falls back to this same string when the "alert" key is absent.
     */
    private String alert = "[表情]";

    private String nickname;
    private String url;
    private int tabId;//标签页id
    private int emoId;//表情Id

    public String getAlert() {
        return alert;
    }

    public String getUrl() {
        return url;
    }

    //default source为5
    private int source = 5;

    public EmojiMsg() {

    }

    public EmojiMsg(String message) {
        super(message);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so an unset nickname
            // or url is left out of the output rather than written as null.
            jsonObject.put("msgtype", msgType);
            jsonObject.put("alert", alert);
            jsonObject.put("nickname", nickname);
            jsonObject.put("url", url);
            jsonObject.put("tabid", tabId);
            jsonObject.put("emoid", emoId);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String message) {
        // Null or empty input returns early and keeps every field as it was, including the
        // defaults.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            alert = jsonObject.optString("alert", "[表情]");
            nickname = jsonObject.optString("nickname");
            url = jsonObject.optString("url");
            tabId = jsonObject.optInt("tabid");
            emoId = jsonObject.optInt("emoid");
            // A missing "source" key yields 0 here, not the initial 5; for example {"msgtype":1}
            // leaves source at 0.
            source = jsonObject.optInt("source");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public int getTabId() {
        return tabId;
    }

    public int getEmoId() {
        return emoId;
    }
}
