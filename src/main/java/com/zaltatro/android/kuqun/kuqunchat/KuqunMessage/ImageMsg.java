/*
 * Models an image chat message that toJson serializes and parse reads back with matching keys.
 * Besides the remote url it carries the local file path and an original-image flag. That flag
 * decides whether originalSize is written and read, and which url getDisplayUrl returns. Sized
 * variants are built by appending a size tag and the ImageUrlUtil suffix to the full url.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.image.utils.ImageUrlUtil;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMsg extends BaseMessage{
    private String locPath;
    private String url; //取回的url
    private int source=5;
    private String alert = "[图片]";

    public String getLocPath() {
        return locPath;
    }

    public void setLocPath(String locPath) {
        this.locPath = locPath;
    }

    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public ImageMsg(String message) {
        super(message);
    }

    public ImageMsg() {
    }

    /**
     * The size tag goes after the whole url, not before its extension; for instance, if getSuffix
     * returns ".jpg" for "a.jpg", the result is "a.jpg_270x270.jpg".
     */
    public String getThumbUrl() {
        String replace = ImageUrlUtil.getSuffix(url);
        return url + "_270x270" + replace;
    }

    private boolean original;

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isOriginal() {
        return original;
    }

    private long originalSize;

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    /**
     * Non-original images use the url unchanged; only original ones get the 800x800 variant, built
     * the same way as the thumbnail.
     */
    public String getDisplayUrl() {
        return original ? url + "_800x800" + ImageUrlUtil.getSuffix(url) : url;
    }

    public String toJson() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("msgtype",msgType);
            jsonObject.put("alert", alert);
            jsonObject.put("nickname",nickname);
            // 是否为原图
            jsonObject.put("isOriginal", isOriginal());
            //原图大小
            if (isOriginal()) {
                // Written only for original images, so a non-original message carries no
                // originalSize key.
                jsonObject.put("originalSize", originalSize);
            }
            jsonObject.put("url",url);
            jsonObject.put("source",source);
            jsonObject.put("locPath",locPath);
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
            alert = jsonObject.optString("alert", "[图片]");
            nickname = jsonObject.optString("nickname");
            original = jsonObject.optBoolean("isOriginal", false);
            // Mirrors toJson: the size is read only when the flag is set, so a non-original
            // message keeps whatever originalSize the object already held, 0 on a new instance.
            if (original) {
                originalSize = jsonObject.optLong("originalSize", 0L);
            }
            url = jsonObject.optString("url");
            source = jsonObject.optInt("source");
            locPath = jsonObject.optString("locPath");
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
