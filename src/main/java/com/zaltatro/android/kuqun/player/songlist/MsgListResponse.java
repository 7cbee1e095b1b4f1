/*
 * Response handler that turns the reply JSON kept in responseText into KuqunResult fields.
 * getResponseData casts its argument and passes it to parseResponse, which fills status, error
 * code and detail first and then, on success, the next value and message fields.
 */
package com.zaltatro.android.kuqun.player.songlist;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.AbstractResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListResponse extends AbstractResponseHandler<KuqunResult> {

    public void parseResponse(KuqunResult result) {
        JSONObject json;
        JSONObject data;
        JSONObject msg;
        String response;
        // An empty reply leaves result untouched; malformed JSON is printed and keeps the fields
        // set so far.
        if (!TextUtils.isEmpty((response = responseText))) {
            try {
                json = new JSONObject(response);
                result.status = json.optInt("status");
                result.errcode = json.optInt("errcode");
                result.detail = json.optString("error", "");
                // status, errcode and detail are set for every parsable reply, but data fields
                // only when status is 1.
                if (result.status == 1 && json.has("data")) {
                    data = json.optJSONObject("data");
                    if (data != null) {
                        result.error = data.optString("next");
                        msg = data.optJSONObject("msg");
                        if (msg != null) {
                            result.name = msg.optString("tag");
                            result.source = msg.optString("msgid");
                            result.time = msg.optLong("addtime");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getResponseData(Object o) {
        // A non-KuqunResult argument throws ClassCastException.
        parseResponse((KuqunResult) o);
    }
}
