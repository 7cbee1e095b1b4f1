/*
 * Builds a signed POST that saves a group's join settings (question, answer and in_mode) for the
 * current user and returns the parsed outcome. submitAdminSetting gathers common params, ids,
 * token and appid into a table, signs it with the current time in seconds, and wraps it in
 * SignedPostRequest, which serves it as the body of a POST to the KUQUN_EDIT_MODE endpoint. After
 * NetworkManager returns, AdminSetResponse reads status and errcode from the response text into
 * the KuqunResult. Network or parse errors are caught, so the caller always gets a result,
 * possibly holding only defaults.
 */
package com.zaltatro.android.kuqun.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.common.response.AbstractResponseHandler;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminSetRequest {

	private Context context;

	public AdminSetRequest(Context context) {
		this.context = context;
	}

	/**
	 * Runs synchronously on the calling thread. question and answer must be non-null because
	 * Hashtable rejects null values, and the appid config must be numeric, since Long.valueOf
	 * throws otherwise; both failures happen before the try and reach the caller.
	 */
	public KuqunResult submitAdminSetting(int groupId, String question, String answer, int inMode) {
		KuqunResult result = new KuqunResult();
		Hashtable hashtable = new Hashtable(1);
		// Seconds, not milliseconds, are passed to the signer, e.g. 1700000000123 ms becomes
		// 1700000000.
		long time = System.currentTimeMillis() / 1000L;
		UserEntity userEntity = UserEnvironment.getUserInfo();
		hashtable.putAll(KuQunUtils.getCommonParams());
		hashtable.put("groupid", Integer.valueOf(groupId));
		hashtable.put("memberid", userEntity.userId);
		hashtable.put("question", question);
		hashtable.put("answer", answer);
		hashtable.put("in_mode", Integer.valueOf(inMode));
		long appid = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)).longValue();
		hashtable.put("token", userEntity.token);
		hashtable.put("appid", Long.valueOf(appid));
		// The signed table, not the raw one, is what gets posted, so anything added after this
		// line would not be covered by the signature.
		Hashtable responseEntityHashtable = SecureSignShareUtils.signPostParams(hashtable, "YOUR_SIGN_SECRET", time);
		SignedPostRequest signedPostRequest = new SignedPostRequest((Hashtable<String, Object>) responseEntityHashtable);
		AdminSetResponse adminSetResponse = new AdminSetResponse();
		try {
			NetworkManager.getInstance().request(signedPostRequest, adminSetResponse);
			// Parsing runs only after request returns normally; if it throws, result keeps its
			// default fields.
			adminSetResponse.parseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static class SignedPostRequest extends ProtocolBase {
		private Hashtable<String, Object> params;

		public SignedPostRequest(Hashtable<String, Object> hashtable) {
			params = hashtable;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return SecureSignShareUtils.buildPostEntity(params);
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.KUQUN_EDIT_MODE;
		}

		@Override
		public String getRequestModuleName() {
			return "Kuquneidtmode";
		}
	}

	/**
	 * Both entry points fill the caller's KuqunResult from the inherited responseString; an empty
	 * response leaves the result untouched.
	 */
	private static class AdminSetResponse extends AbstractResponseHandler<KuqunResult> {
		public void getResponseData(Object result) {
			parseResponse((KuqunResult) result);
		}

		public void parseResponse(KuqunResult result) {
			if (!TextUtils.isEmpty(responseString)) {
				try {
					JSONObject json = new JSONObject(responseString);
					result.status = json.optInt("status");
					// errcode is read only on failure (status 0); on success it keeps its default.
					if (result.status == 0) {
						result.errcode = json.optInt("errcode");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
