package com.zaltatro.android.kuqun.player.network;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.TextResponseHandler;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the common status, errcode and error envelope, plus an optional data.msg page cursor.
 */
public class MsgPageResponse extends
		TextResponseHandler<KuqunResponse> {

	@Override
	public void getResponseData(Object _data) {
		KuqunResponse msgPageResponse = (KuqunResponse) _data;
		parseMsgResponse(msgPageResponse);
	}

	/**
	 * Fills the fields level by level and stops at the first missing level. next is set even when
	 * there is no "msg". An empty or malformed body leaves every field at its default.
	 */
	public void parseMsgResponse(KuqunResponse msgPageResponse) {
		if (TextUtils.isEmpty(responseText)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(responseText);
			msgPageResponse.status = json.optInt("status");
			msgPageResponse.errcode = json.optInt("errcode");
			msgPageResponse.error = json.optString("error", "");
			// Any status other than 1 keeps only the envelope fields.
			if (msgPageResponse.status != 1) {
				return;
			}
			if (!json.has("data")) {
				return;
			}
			JSONObject dataJSONObject = json.optJSONObject("data");
			if (dataJSONObject == null) {
				return;
			}
			msgPageResponse.next = dataJSONObject.optString("next");
			JSONObject msgJSONObject = dataJSONObject.optJSONObject("msg");
			if (msgJSONObject == null) {
				return;
			}
			msgPageResponse.tag = msgJSONObject.optString("tag");
			msgPageResponse.msgid = msgJSONObject.optString("msgid");
			msgPageResponse.addtime = msgJSONObject.optLong("addtime");
		} catch (JSONException e) {
			DebugLog.logException(e);
		}
	}

}
