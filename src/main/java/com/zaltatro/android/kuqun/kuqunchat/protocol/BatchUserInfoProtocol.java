/*
 * Fetches profile details for a set of group members in one signed POST. fetchBatchUserInfo turns
 * the member ids into a JSON array string, adds the group id, common parameters, token and app id,
 * and signs them. It then executes a BatchUserInfoRequest aimed at the memberGetInfoList key.
 * BatchUserInfoResponse fills the caller's BatchUserInfoResult with the status envelope and one
 * KuQunMember per data entry whose member_id is positive, and isSuccess reports whether the server
 * accepted the call.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.common.protocol.BaseJsonResponse;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BatchUserInfoProtocol {
    /**
     * Returns null for a null or empty set and a non-null result otherwise. A failure anywhere in
     * the try block is logged, and the result is returned with whatever was parsed before the
     * exception.
     */
    public static BatchUserInfoResult fetchBatchUserInfo(Set<Long> mids, int groupId) {
    	if (mids == null || mids.size() <= 0) {
    		return null;
    	}
    	
    	// Ids are sent to the server as one JSON string; for example, the set {12, 40} becomes
    	// "[12,40]". Element order follows the set's iteration order.
    	Iterator<Long> iterator = mids.iterator();
    	JSONArray array = new JSONArray();
    	while (iterator.hasNext()) {
    		array.put(iterator.next());
    	}
    	String ids = array.toString();
        BatchUserInfoResult result = new BatchUserInfoResult();
        try {
        	UserInfo user = EnvironmentHelper.getUserInfo();
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.putAll(KuqunUtils2.getCommonParams());
            params.put("groupid", groupId);
            params.put("memberid", ids);
            params.put("token", user.token);
            params.put("appid", ScreenUtils.getAppId());
            // The signing timestamp here is in milliseconds.
            Hashtable<String, Object> paramsTable = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis());

			HttpEntity requestEntity = SecureSignShareUtils.toFormEntity(paramsTable);
            BatchUserInfoRequest request = new BatchUserInfoRequest(requestEntity);
            BatchUserInfoResponse response = new BatchUserInfoResponse();

            NetworkManager netManager = NetworkManager.getInstance();
            netManager.execute(request, response); // 执行请求
            // Parsing fills the same result object that the method returns.
            response.getResponseData(result);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }

    private static class BatchUserInfoRequest extends BaseRequest {
        private HttpEntity entity;

        public BatchUserInfoRequest(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.memberGetInfoList;
        }

        @Override
        public String getRequestModuleName() {
            return "GroupBatchGetInfoListRequestPackage";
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

    private static class BatchUserInfoResponse extends BaseJsonResponse<BatchUserInfoResult> {
        @Override
        public void getResponseData(Object result) {
            parseResponse((BatchUserInfoResult) result);
        }

        public void parseResponse(BatchUserInfoResult result) {
	        if (TextUtils.isEmpty(this.jsonString)) {
		        return;
	        }
	        // The raw reply is logged only when debug logging is enabled.
	        if (DebugLog.isDebugEnabled()) {
		        DebugLog.debug("KuqunBatchGetUserInfoProtocol", "getResponseData --- mJsonString:" + this.jsonString);
	        }
            try {
                JSONObject json = new JSONObject(this.jsonString);
                result.status = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                result.errorMessage = json.optString("error", "");
                
                JSONArray array = json.optJSONArray("data");
                // A missing or empty data array leaves members empty, while the status and error
                // fields are still set.
                if ((array != null) && (array.length() > 0)) {
					for (int i = 0; i < array.length(); ++i) {
						// Reuses json for each element. getJSONObject throws on a non-object
						// entry; the catch below logs it and keeps the members added before it.
						json = array.getJSONObject(i);
						long member_id = json.optLong("member_id");
						// Entries with a missing or non-positive member_id are skipped, because
						// optLong returns 0 when the key is absent.
						if (member_id > 0) {
							KuQunMember member = KuQunMember.ofId(member_id);
							member.setNickName(json.optString("nick_name"));
							member.setName(json.optString("name"));
							member.setImg(json.optString("img"));
							member.setRichLevel(json.optInt("rich_level"));
							// Gender defaults to -1 when absent, while the other numeric fields
							// default to 0.
							member.setGender(json.optInt("gender", -1));
							member.setVipType(json.optInt("vip_type"));
							member.setPackageType(json.optInt("package_type"));
							member.setHeadwear(json.optString("headwear"));
							member.setRichMedal(json.optInt("rich_medal"));
							result.members.add(member);
						}
					}
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

	public static class BatchUserInfoResult {
		/** 状态 */
		public int status;
		/** 错误码 */
		public int errorCode;
		/** 错误信息 */
		public String errorMessage;
        /** 成员列表 */
		public List<KuQunMember> members = new ArrayList<KuQunMember>();

		/**
		 * True only for status 1 with error code 0. For example, status 1 with errcode 20 counts
		 * as a failure.
		 */
		public boolean isSuccess() {
			return ((status == 1) && (errorCode == 0));
		}
    }
}
