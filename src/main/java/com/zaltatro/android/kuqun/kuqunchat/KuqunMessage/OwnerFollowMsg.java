/*
 * Describes an owner-follow card: owner id, image url and whether it is followed. toJson writes
 * msgtype, ownerId, is_followed, img_url and source. parse reads back all of these except source,
 * which it leaves untouched.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerFollowMsg extends BaseMessage {
    private long ownerId;


    private String imgUrl;

    private boolean followed;//是否关注
    private int source = 5;

    public OwnerFollowMsg() {

    }

    public OwnerFollowMsg(String message) {
        super(message);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            // Keys mix camel case (ownerId) and snake case (is_followed, img_url); parse must use
            // the same spellings for a round trip to work.
            jsonObject.put("ownerId", ownerId);
            jsonObject.put("is_followed", followed);
            jsonObject.put("img_url", imgUrl);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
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
            ownerId = jsonObject.optLong("ownerId");
            // A missing flag reads as false, a missing owner id as 0 and a missing image url as an
            // empty string.
            followed = jsonObject.optBoolean("is_followed");
            imgUrl = jsonObject.optString("img_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getOwnerId() {
        return ownerId;
    }
}
