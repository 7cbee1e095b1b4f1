/*
 * Sends a group report as a signed, URL-encoded POST and parses the JSON reply into an
 * InformResult. submitReport builds a parameter table, passes it through
 * SecureSignShareUtils.signParams with the current time and wraps it in an InformPostRequest. It
 * then runs the request through NetworkManager with a ResponseParser. The parser keeps the body
 * text it receives in setContext and fills the result when getResponseData is called after the
 * request returns. Any exception is printed, and the empty or partly filled result is still
 * returned, so callers always get a non-null object.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.NetworkTypes;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InformGroupRequest {

	public InformResult submitReport(int userId, int groupId, int type) {
		InformResult resp = new InformResult();
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>();

			params.put("plat", 0);
			params.put("version", DeviceUtils.getAppVersion(KGCommonApplication.getContext()));
			params.put("groupid", groupId);
			params.put("memberid", userId);
			params.put("type", type);

			// The returned table replaces params and is what gets encoded, so every field must be
			// put before this call.
			params = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY",
					System.currentTimeMillis());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Hashtable iteration order is unspecified, so the order of form fields may vary; each
			// value is turned into text with String.valueOf.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				nvps.add(new BasicNameValuePair(key, String.valueOf(value)));
			}
			HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
			InformPostRequest request = new InformPostRequest(entity);
			ResponseParser handler = new ResponseParser();
			NetworkManager.getInstance().request(request, handler);
			// Fills resp from the text captured during the request; if no body arrived, resp keeps
			// status 0 and a null errorMsg.
			handler.getResponseData(resp);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Describes the POST to the network layer: the endpoint comes from the INFORM_GROUP_URL config
	 * key, the body is the prebuilt form entity, and the module name is fixed.
	 */
	private static class InformPostRequest extends ProtocolBase {

		private HttpEntity entity;

		public InformPostRequest(HttpEntity entity) {
			this.entity = entity;
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.INFORM_GROUP_URL;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return this.entity;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "InformGroupProtocol";
		}
	}

	/**
	 * Stores the raw reply as UTF-8 text for later parsing; the header and content error callbacks
	 * leave jsonText unset.
	 */
	private static class ResponseParser implements
            ResponseHandler<InformResult> {

		private String jsonText;

		@Override
		public void onHeaderException(int errorType, String errorMessage, int statusCode,
				Header[] headers) {

		}

		@Override
		public void onContentException(int errorType, String errorMessage, int statusCode, byte[] content) {

		}

		@Override
		public void setContext(byte[] buf) {
			// A null or empty body leaves jsonText unchanged.
			if (buf != null && buf.length > 0) {
				try {
					jsonText = new String(buf, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getResponseData(Object out) {
			// The cast requires an InformResult; any other type throws here, outside parseJson's
			// try block.
			parseJson((InformResult) out);
		}

		public void parseJson(InformResult out) {
			if (!TextUtils.isEmpty(jsonText) && out != null) {
				try {
					JSONObject json = new JSONObject(jsonText);
					// optInt and optString fall back to 0 and "" for missing keys, so a reply
					// without "status" yields 0, which the report screen does not treat as
					// success.
					out.status = json.optInt("status");
					out.errorCode = json.optInt("errcode");
					out.errorMsg = json.optString("error", "");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public NetworkTypes.ResponseType getResponseType() {
			return NetworkTypes.ResponseType.JSON;
		}
	}

	/**
	 * Parsed outcome: status comes from "status" (1 means success to the report screen), errorCode
	 * from "errcode" and errorMsg from "error".
	 */
	public static class InformResult {
		public int status;
		public int errorCode;
		public String errorMsg;
	}
}
