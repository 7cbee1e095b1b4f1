/*
 * Reads the shared keys of a share message body and hands its nested data object to the subclass,
 * which builds the ShareList. fromJson runs from the base constructor, so parsing happens at
 * construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.framework.share.entity.ShareList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared item in a message body: the common keys, and a "data" object that the subclass turns
 * into a ShareList.
 */
public abstract class BaseShareMsg extends BaseMessage {

    private String alert;
    private String nickname;
    private ShareList share;

    public BaseShareMsg() {
    }

    public BaseShareMsg(String message) {
        super(message);
    }

    protected abstract ShareList parseShareList(JSONObject jsonObject);

    public String getAlert() {
        return alert;
    }

    public String getNickname() {
        return nickname;
    }

    public ShareList getShare() {
        return share;
    }

    @Override
    public void fromJson(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            // A missing msgtype gives -1, replacing the value the base constructor set.
            msgType = json.optInt("msgtype", -1);
            alert = json.optString("alert");
            nickname = json.optString("nickname");
            JSONObject data = json.optJSONObject("data");
            // With no data object, share is null and parseShareList is not called; a non-JSON body
            // only logs the exception and leaves every field unchanged.
            share = data == null ? null : parseShareList(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
