/*
 * Base for chat messages that carry a shared item, where subclasses turn a ShareList into JSON and
 * back through writeShareJson and jsonToShare. setShare keeps the object and its JSON side by
 * side, toJsonString writes the type, alert, nickname, source and that JSON under the data key,
 * and fromJson reads the same keys and rebuilds the ShareList from data.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.share.entity.ShareList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareMessage extends BaseMessage {
    private String alert;
    private String nickname;
    private ShareList share;
    private JSONObject shareJson;
    /**
     * Sent as the source key; stays 5 for messages built here until fromJson replaces it, where a
     * missing key gives 0.
     */
    private int source = 5;

    protected abstract ShareList jsonToShare(JSONObject json);

    protected abstract void writeShareJson(JSONObject json, ShareList shareList) throws JSONException;

    public ShareMessage() {
    }

    public ShareMessage(String jsonStr) {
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

    /**
     * A null list gives an empty object rather than null, and if writeShareJson throws partway the
     * partly filled object is still returned.
     */
    private JSONObject shareToJson(ShareList shareList) {
        JSONObject json = new JSONObject();
        if (shareList != null) {
            try {
                writeShareJson(json, shareList);
            } catch (JSONException e) {
                KGLog.printException(e);
            }
        }
        return json;
    }

    public void setShare(ShareList share) {
        this.share = share;
        // toJsonString reads this cached JSON and not the ShareList, so the share must be set
        // before the message is sent.
        this.shareJson = shareToJson(share);
    }

    public ShareList getShare() {
        return this.share;
    }

    public String toJsonString() {
        JSONObject msgBody = new JSONObject();
        try {
            msgBody.put("msgtype", this.msgType);
            // org.json drops a key whose value is null, so an unset alert or nickname is simply
            // left out of the output.
            msgBody.put("alert", this.alert);
            msgBody.put("nickname", this.nickname);
            msgBody.put("source", this.source);
            // With no share set, shareJson is null and the data key is omitted.
            msgBody.put("data", this.shareJson);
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
            this.shareJson = msgBody.optJSONObject("data");
            // A missing data key, or one that is not an object, leaves both share fields null
            // instead of calling jsonToShare.
            this.share = this.shareJson == null ? null : jsonToShare(this.shareJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
