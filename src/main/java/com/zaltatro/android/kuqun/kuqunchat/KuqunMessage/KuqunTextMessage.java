/*
 * Holds a text message and converts it to and from a flat JSON body: parseJson fills it at
 * construction, toJsonString writes it back, and the text doubles as the alert. getText, getExtra
 * and getSender read the same fields as getContent, getExtInfo and the nickname.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.SpannableString;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Text message (msgtype 201). The body carries the text, the sender's nickname, the members it
 * is addressed to (@), and the sender's bubble style.
 */
public class KuqunTextMessage extends BaseMessage {
    private String content;
    private String extInfo;
    private String nickname;
    /**
     * Member ids the text is addressed to; null when the body had no toids array.
     */
    private ArrayList<Integer> toIds;
    private String bubbleId;
    private String bubbleUrl;

    public KuqunTextMessage() {
    }

    public KuqunTextMessage(String jsonString) {
        super(jsonString);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The text as it is shown; equal to the content.
     */
    public String getText() {
        return content;
    }

    public void setText(String text) {
        this.content = text;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getExtra() {
        return extInfo;
    }

    public String getSender() {
        return nickname;
    }

    public void setSender(String sender) {
        this.nickname = sender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToIds(ArrayList<Integer> toIds) {
        this.toIds = toIds;
    }

    public ArrayList<Integer> getToIds() {
        return toIds;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public String getBubbleUrl() {
        return bubbleUrl;
    }

    public SpannableString getSpannable() {
        // A null text gives an empty span rather than a null one, and no styling is added.
        return new SpannableString(content == null ? "" : content);
    }

    public SpannableString getSpannableText() {
        return getSpannable();
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", msgType);
            // The alert is the text itself, so the alert and content keys always match.
            json.put("alert", content);
            json.put("content", content);
            json.put("nickname", nickname);
            // An empty or null id list writes no toids key, so an empty list read back into a new
            // message becomes null, not empty.
            if (toIds != null && !toIds.isEmpty()) {
                JSONArray ids = new JSONArray();
                for (Integer id : toIds) {
                    ids.put(id);
                }
                json.put("toids", ids);
            }
            if (!TextUtils.isEmpty(extInfo)) {
                json.put("extinfo", extInfo);
            }
            // bubbleurl is written only with a non-empty bubbleid, so a URL without an id is
            // dropped.
            if (!TextUtils.isEmpty(bubbleId)) {
                json.put("bubbleid", bubbleId);
                json.put("bubbleurl", bubbleUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            msgType = json.optInt("msgtype", -1);
            content = json.optString("content");
            nickname = json.optString("nickname");
            // optString gives an empty string for a missing key, so extInfo and the bubble fields
            // are never null after a parse; an empty extinfo is then left out by toJsonString.
            extInfo = json.optString("extinfo");
            bubbleId = json.optString("bubbleid");
            bubbleUrl = json.optString("bubbleurl");
            JSONArray ids = json.optJSONArray("toids");
            if (ids != null) {
                // A toids array that is present replaces the list, and non-number entries become
                // 0, so [5, "x"] gives [5, 0].
                toIds = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    toIds.add(ids.optInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
