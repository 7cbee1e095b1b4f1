/*
 * Asks the server for a recommended live room for a given room id with a signed GET.
 * fetchRecLiveRoom collects the common parameters, room id, user id, token and app id, and signs
 * them with signGetParams. It hands the table to RecLiveRoomRequest through setParams.
 * RecLiveRoomResponse reads the status envelope and data.roomid into the returned
 * RecLiveRoomResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseJsonResponse;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 推荐直播房间协议
 *
 */
public class RecLiveRoomProtocol {

    /**
     * Parameters are built and signed before the try block, so only failures in the network call
     * and parsing are caught and logged.
     */
    public RecLiveRoomResult fetchRecLiveRoom(int roomId) {
    	RecLiveRoomResult result = new RecLiveRoomResult();
    	Hashtable<String, Object> params = new Hashtable<String, Object>();
    	params.putAll(KuqunUtils2.getCommonParams());
    	params.put("roomid", roomId);
    	UserInfo user = EnvironmentHelper.getUserInfo();
        params.put("memberid", user.userId);
        params.put("token", user.token);
        params.put("appid", ScreenUtils.getAppId());
        
    	// signGetParams is used instead of signParams to match the GET request type. The signed
    	// table is attached through setParams rather than as a body.
    	Hashtable<String, Object> paramsTable = SecureSignShareUtils.signGetParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis());
    	RecLiveRoomRequest request = new RecLiveRoomRequest();
    	request.setParams(paramsTable);
    	RecLiveRoomResponse response = new RecLiveRoomResponse();
        try {
            NetworkManager netManager = NetworkManager.getInstance();
            netManager.execute(request, response);// 执行请求
            response.parseResponse(result);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }
    
    public static class RecLiveRoomResult {
    	public int status;
    	public int errorCode;
    	public String errorMessage;
    	/**
    	 * Zero when the reply has no data object or no roomid.
    	 */
    	public int roomId;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing protocol.
     */
    private class RecLiveRoomResponse extends BaseJsonResponse<RecLiveRoomResult> {
        @Override
        public void getResponseData(Object result) {
            parseResponse((RecLiveRoomResult) result);
        }

        public void parseResponse(RecLiveRoomResult result) {
            if (TextUtils.isEmpty(this.jsonString) || (result == null)) {
                return;
            }
            try {
				JSONObject json = new JSONObject(this.jsonString);
				result.status = json.optInt("status");
				result.errorCode = json.optInt("errcode");
				// No default is given, so a missing error key yields an empty string from
				// optString.
				result.errorMessage = json.optString("error");
				json = json.optJSONObject("data");
				if (json != null) {
					result.roomId = json.optInt("roomid");
				}
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    private class RecLiveRoomRequest extends BaseRequest {
    	@Override
    	public ConfigKey getUrlConfigKey() {
    		return KuqunConfigKeys.recLiveroom;
    	}

        /**
         * GET requests send no body, so the entity is null.
         */
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "GetRecLiveRoom";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }
}
