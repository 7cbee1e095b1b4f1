/*
 * Reads a group's join settings (in_mode, question and answer) for the current user with a signed
 * GET. queryInfo puts common params, group and member ids, token and appid into a table, signs
 * them with the time in seconds, and gives them to ManagerInfoGetRequest, which has no body and
 * targets the KUQUN_IN_MODE endpoint. After NetworkManager returns, ManagerInfoResponse copies
 * fields from data.info into a ManagerInfo. Any exception is caught, so the caller always receives
 * a ManagerInfo, possibly holding only defaults.
 */
package com.zaltatro.android.kuqun.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.common.response.AbstractResponseHandler;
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

public class ManagerInfoRequest {

	private Context context;

	public ManagerInfoRequest(Context context) {
		this.context = context;
	}

	/**
	 * Blocks the calling thread; a non-numeric appid config makes Long.valueOf throw before the
	 * try, and that exception reaches the caller.
	 */
	public ManagerInfo queryInfo(int groupId) {
		ManagerInfo managerInfo = new ManagerInfo();
		Hashtable hashtable = new Hashtable(1);
		long time = System.currentTimeMillis() / 1000L;
		UserEntity userEntity = UserEnvironment.getUserInfo();
		hashtable.putAll(KuQunUtils.getCommonParams());
		hashtable.put("groupid", Integer.valueOf(groupId));
		hashtable.put("memberid", userEntity.userId);
		long appid = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)).longValue();
		hashtable.put("token", userEntity.token);
		hashtable.put("appid", Long.valueOf(appid));
		// The signed table goes into the GET parameters, so the request carries no POST entity.
		Hashtable responseEntityHashtable = SecureSignShareUtils.signGetParams(hashtable, "YOUR_SIGN_SECRET", time);
		ManagerInfoGetRequest requestTypeRequest = new ManagerInfoGetRequest();
		requestTypeRequest.setParams(responseEntityHashtable);

		ManagerInfoResponse infoResponse = new ManagerInfoResponse();
		try {
			NetworkManager.getInstance().request(requestTypeRequest, infoResponse);
			// Parsing happens only if request returns without throwing; otherwise managerInfo
			// keeps status 0 and inMode 1.
			infoResponse.parseResponse(managerInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return managerInfo;
	}

	private static class ManagerInfoGetRequest extends ProtocolBase {
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.KUQUN_IN_MODE;
		}

		@Override
		public String getRequestModuleName() {
			return "Kuquninmode";
		}
	}

	private static class ManagerInfoResponse extends AbstractResponseHandler<ManagerInfo> {
		public void getResponseData(Object result) {
			parseResponse((ManagerInfo) result);
		}

		public void parseResponse(ManagerInfo result) {
			if (!TextUtils.isEmpty(responseString)) {
				try {
					JSONObject json = new JSONObject(responseString);
					// getInt throws when "status" is missing or not a number; the catch below then
					// leaves status at 0.
					result.status = json.getInt("status");
					// Fields are read only for a non-zero status; a status of 0 leaves the
					// defaults.
					if (result.status != 0) {
						JSONObject dataObject = json.optJSONObject("data");
						if (dataObject != null) {
							JSONObject infoObject = dataObject.optJSONObject("info");
							if (infoObject != null) {
								// When info is present but lacks in_mode, the result becomes 0,
								// not the class default 1; when info is absent, inMode stays 1.
								result.inMode = infoObject.optInt("in_mode", 0);
								result.question = infoObject.optString("question", "");
								result.answer = infoObject.optString("answer", "");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Plain holder filled in place by the response handler; question and answer stay null unless
	 * an info object was parsed.
	 */
	public static class ManagerInfo {
		public int status;
		public int inMode = 1;
		public String question;
		public String answer;
	}
}
