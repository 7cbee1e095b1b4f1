/*
 * Parses a group event push from JSON into public fields that callers read directly. The fields
 * are event id, event value, number and group id; event 3 also carries a user id and two image
 * URLs.
 */
package com.zaltatro.android.kuqun.kuqunchat.message;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONObject;

/**
 * 群事件消息
 */
public class GroupEventMessage extends BaseMessage {

    public int groupId;
    public int event;
    public int eventVal;
    public int num;

    public long userId;
    public String gifUrl;
    public String hatUrl;


    public GroupEventMessage(String messageData) {
        super(messageData);
    }

    @Override
    public void parse(String messageData) {
        super.parse(messageData);
        // Empty input leaves every field at its default: 0, or null for the URLs.
        if (TextUtils.isEmpty(messageData)) {
            return;
        }

        try {
            JSONObject o = new JSONObject(messageData);
            groupId = o.optInt("groupid");
            event = o.optInt("event");
            eventVal = o.optInt("event_val");
            num = o.optInt("num");

            // Only event 3 reads the user and image fields; for other events they stay 0 or null.
            if (event == 3) {
                userId = o.optLong("userid");
                gifUrl = o.optString("gif_url");
                hatUrl = o.optString("hat_url");

                // When no gif URL is sent, the hat URL is used in its place, so gifUrl is empty
                // only if both are missing.
                if (TextUtils.isEmpty(gifUrl)) {
                    gifUrl = hatUrl;
                }
            }

        } catch (Exception e) {
            // A parse error is logged and any fields read before it keep their values.
            DebugLog.printException("torahlog", e);
        }
    }
}
