/*
 * Asks the server whether the signed-in user leads a family (sociaty) and returns the answer as a
 * LeaderInfo. checkIsLeader collects device and user fields in a Hashtable and signs them with the
 * current time. It then sends them as a GET LeaderRequest through NetworkManager and has
 * LeaderResponse parse the reply text into the LeaderInfo it returns. Errors thrown while
 * requesting or parsing are logged, not passed to the caller.
 */
package com.zaltatro.android.kuqun.create.family;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponse;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.setting.UserConfig;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsFamilyLeaderProtocol {
    
    public LeaderInfo checkIsLeader(){
        LeaderInfo info = new LeaderInfo();
        
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);

        params.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("version", DisplayUtils.getVersionCode(KGCommonApplication.getContext()));
        params.put("uuid", UserConfig.getInstance().getUuid());

        params.put("appid", DisplayUtils.getAppId());

        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        // Current time in seconds (milliseconds divided by 1000), used as the signing timestamp.
        long now = DisplayUtils.currentTimeMillis() / 1000L;
        params.put("userid", userInfo.userId);
        params.put("token", userInfo.token);
        // Runs after every field has been put; the returned map replaces params, so the signed map
        // is the one attached to the request.
        params = SecureSignShareUtils.buildSignedParams(params, "", now);

        LeaderRequest requestPackage = new LeaderRequest();
        requestPackage.setParams(params);
        LeaderResponse responsePackage = new LeaderResponse();
        try {
            NetworkManager.getInstance().request(requestPackage, responsePackage);
            // Parsing is called directly on the text the response holds. If request throws, this
            // is skipped and info keeps Java defaults: status 0, errorCode 0, errorMessage null,
            // isLeader false, sociatyId 0.
            responsePackage.parseLeaderInfo(info);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        
        return info;
    }

    /**
     * Result holder filled in place by parseLeaderInfo; sociatyId is set only when isLeader is
     * true and otherwise stays 0.
     */
    public static class LeaderInfo{
        public int status;
        public int errorCode;
        public String errorMessage;
        public boolean isLeader;
        public int sociatyId;
    }
    
    private static class LeaderRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.sociatyCheckIdentity;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // A GET request, so no body is supplied.
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "CheckIsFamilyLeaderRequestP";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

    }
    
    private static class LeaderResponse extends BaseResponse<LeaderInfo> {

        @Override
        public void getResponseData(LeaderInfo result) {
            // Delegates so that the framework callback and the direct call in checkIsLeader use
            // the same parsing.
            parseLeaderInfo(result);
        }
        
        public void parseLeaderInfo(LeaderInfo result){
            if (DebugLog.isDebug()) {
                DebugLog.d("torahlog CheckIsFamilyLeaderResponseP",
                        "getResponseData - 获取家族信息:" + this.responseString);
            }

            // An empty or null reply leaves every field of result untouched.
            if (TextUtils.isEmpty(this.responseString)) {
                return;

            }

            // Example: {"status":1,"data":{"is_leader":1,"sociatyid":42}} gives status 1, isLeader
            // true and sociatyId 42. A status other than 1 fills only status, errorCode and
            // errorMessage. The opt getters return 0 or the given default for missing keys, so
            // only text that is not a JSON object reaches the catch.
            try {
                JSONObject json = new JSONObject(this.responseString);
                result.status = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                result.errorMessage = json.optString("error", "");
                if(result.status == 1){
                    JSONObject data = json.optJSONObject("data");
                    if(data != null){
                        result.isLeader = (data.optInt("is_leader") == 1);
                        if(result.isLeader){
                            result.sociatyId = data.optInt("sociatyid");
                        }

                    }
                }

            } catch (JSONException e) {
                DebugLog.e(e);
            }
        }

    }
    
}
