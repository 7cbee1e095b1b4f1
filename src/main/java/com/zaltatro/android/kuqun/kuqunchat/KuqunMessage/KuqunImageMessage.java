/*
 * Holds a chat image message and converts it to and from JSON. toJsonString writes the type,
 * alert, sender nickname, original flag, size, remote url, source and local path, and parseJson
 * reads the same keys back. The remote url is set only by parsing, while the sender sets the local
 * path, original flag and size before serializing. getThumbnailUrl and getDisplayUrl derive sized
 * variants from the remote url.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.image.utils.ImageUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunImageMessage extends BaseMessage {

    private String nickname;
    private String url;
    /**
     * New messages start with source 5; parseJson replaces it and yields 0 when the key is
     * missing.
     */
    private int source = 5;
    private String alert = "[图片]";

    private String locPath;
    private boolean isOriginal;//是否是原图
    private long originalSize;//大小

    public KuqunImageMessage() {
    }

    public KuqunImageMessage(String jsonString) {
        super(jsonString);
    }

    public String getLocPath() {
        return locPath;
    }

    public void setLocPath(String locPath) {
        this.locPath = locPath;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    /**
     * For a url U whose format suffix from ImageUrlUtils.getPicFormat is F, the result is U +
     * "_270x270" + F.
     */
    public String getThumbnailUrl() {
        String picformat = ImageUrlUtils.getPicFormat(url);
        return url + "_270x270" + picformat;
    }

    //是否是原图
    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    //图片大小
    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    //原图时使用800x800尺寸的地址
    public String getDisplayUrl() {
        return isOriginal ? (url + "_800x800" + ImageUrlUtils.getPicFormat(url)) : url;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", msgType);
            json.put("alert", alert);
            json.put("nickname", nickname);
            json.put("isOriginal", isOriginal);
            // originalSize is written only for original images, matching parseJson, which reads it
            // only when isOriginal is true and otherwise keeps the current value.
            if (isOriginal) {
                json.put("originalSize", originalSize);
            }
            // A null url or locPath removes the key rather than storing null, as org.json put does
            // with null values.
            json.put("url", url);
            json.put("source", source);
            json.put("locPath", locPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void parseJson(String jsonString) {
        // A null or empty string changes nothing; malformed JSON throws from the JSONObject
        // constructor before any field is set, and the exception is only printed.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // Missing keys fall back: msgtype to -1, alert to "[图片]", isOriginal to false,
                // source to 0, and strings to empty.
                msgType = json.optInt("msgtype", -1);
                alert = json.optString("alert", "[图片]");
                nickname = json.optString("nickname");
                isOriginal = json.optBoolean("isOriginal", false);
                if (isOriginal) {
                    originalSize = json.optLong("originalSize", 0);
                }
                url = json.optString("url");
                source = json.optInt("source");
                locPath = json.optString("locPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
