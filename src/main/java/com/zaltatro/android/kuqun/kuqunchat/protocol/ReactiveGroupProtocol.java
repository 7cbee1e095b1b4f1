/*
 * Posts the signed-in user's member id and display name for a group to the reactiveGroup key,
 * along with the common parameters and credentials. fetchReactiveInfo takes the name from the
 * locally stored member record or from the account nickname. It then signs the parameters, encodes
 * them by hand into a UTF-8 form entity and executes a ReactiveGroupRequest. ReactiveGroupResponse
 * reads only the status envelope into the returned ReactiveGroupResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.BaseJsonResponse;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunMembers.db.MemberDao;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReactiveGroupProtocol {

	public ReactiveGroupResult fetchReactiveInfo(int groupid) {
		ReactiveGroupResult result = new ReactiveGroupResult();
		// Every step sits inside the try block, including parameter building and the database
		// lookup. Any failure is logged, and a result with unfilled fields is returned.
		try {
			UserInfo user = EnvironmentHelper.getUserInfo();
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.putAll(KuqunUtils2.getCommonParams());
			params.put("groupid", groupid);
			params.put("memberid", user.userId);
			KuQunMember member = MemberDao.findMember(user.userId, groupid);
			String nickName;
			// The member's title from the local store is used when it is non-empty; otherwise the
			// account nickname is used.
			if (member != null && !TextUtils.isEmpty(member.getTitle())) {
				nickName = member.getTitle();
			} else {
				nickName = EnvironmentHelper.getNickName();
			}
			// When both names are empty, the nickname key is left out rather than sent blank.
			if (!TextUtils.isEmpty(nickName)) {
				params.put("nickname", nickName);
			}
			params.put("token", user.token);
			params.put("appid", ScreenUtils.getAppId());
			// The signing timestamp here is in milliseconds.
			Hashtable<String, Object> paramsTable = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY",
					System.currentTimeMillis());
			// Each signed value is converted with String.valueOf and URL-encoded as UTF-8. The
			// field order follows Hashtable iteration, so it is not fixed.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			Set<Map.Entry<String, Object>> set = paramsTable.entrySet();
			for (Map.Entry<String, Object> entry : set) {
				String paramName = entry.getKey();
				Object paramValue = entry.getValue();
				NameValuePair nameValuePair = new BasicNameValuePair(paramName,
						String.valueOf(paramValue));
				nameValuePairs.add(nameValuePair);
			}

			HttpEntity requestEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			ReactiveGroupRequest request = new ReactiveGroupRequest(requestEntity);
			ReactiveGroupResponse response = new ReactiveGroupResponse();

			NetworkManager netManager = NetworkManager.getInstance();
			netManager.execute(request, response); // 执行请求
			response.getResponseData(result);

		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return result;
	}

	private static class ReactiveGroupRequest extends BaseRequest {
		private HttpEntity entity;

		public ReactiveGroupRequest(HttpEntity entity) {
			this.entity = entity;
		}

		@Override
		public ConfigKey getUrlConfigKey() {
			return AppConfigKeys.reactiveGroup;
		}

		@Override
		public String getRequestModuleName() {
			return "ReactiveGroupProtocol";
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return entity;
		}

	}

	private static class ReactiveGroupResponse extends BaseJsonResponse<ReactiveGroupResult> {

		@Override
		public void getResponseData(Object result) {
			parseResponse((ReactiveGroupResult) result);
		}

		public void parseResponse(ReactiveGroupResult result) {
			if (TextUtils.isEmpty(this.jsonString)) {
				return;
			}
			// An empty reply and a null target both return early and leave the result unchanged.
			if (result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(this.jsonString);
				result.status = json.optInt("status");
				result.errorCode = json.optInt("errcode");
				result.errorMessage = json.optString("error", "");
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
	}
	
	/**
	 * Holds only the status envelope; no payload is parsed into it.
	 */
	public static class ReactiveGroupResult{
		public int status;
		public int errorCode;
		public String errorMessage;
	}
}
