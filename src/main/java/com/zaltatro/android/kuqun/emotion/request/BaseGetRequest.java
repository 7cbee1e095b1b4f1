/*
 * Runs a GET call for a subclass, which supplies the config key, module name and extra parameters.
 * requestData merges the common parameters with the user's id, token and app id, adds the
 * subclass's parameters, and signs them all with a timestamp in seconds. It then passes the
 * request to NetworkManager and copies status, errcode, error and data from the JSON body into an
 * EmotionResponse.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public abstract class BaseGetRequest {

    /**
     * Never returns null. On an exception or an empty body, the response keeps its default field
     * values.
     */
    protected final EmotionResponse requestData(Object... params) {
        EmotionResponse requestResp = new EmotionResponse();

        // The capacity of 1 is only a starting size; the table grows as parameters are added.
        Hashtable<String, Object> getParams = new Hashtable<String, Object>(1);
        long currentTime = System.currentTimeMillis() / 1000L;
        UserInfo userInfo = EnvironmentHelper.getUserInfo();

        getParams.putAll(KuqunUtils2.getCommonParams());
        getParams.put("memberid", userInfo.userId);
        getParams.put("token", userInfo.token);
        getParams.put("appid", ScreenUtils.getAppId());
        // Subclass parameters are added before signing, so the signature covers them too.
        fillParams(getParams, params);
        getParams = SecureSignShareUtils.signParams(getParams, "<SIGN_KEY>", currentTime);

        GetRequest request = new GetRequest(getConfigKey(params), getModuleName());
        request.setParams(getParams);

        JsonResponseHandler handler = new JsonResponseHandler();

        try {
            NetworkManager.getInstance().execute(request, handler);
            // The handler is parsed explicitly after execute, using the response text it holds in
            // the inherited responseContent.
            handler.parseResponse(requestResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestResp;
    }

    protected abstract ConfigKey getConfigKey(Object... params);

    protected abstract String getModuleName();

    protected abstract void fillParams(Hashtable<String, Object> params, Object... args);

    private static class JsonResponseHandler extends AbstractResponseHandler<EmotionResponse> {

        @Override
        public void getResponseData(Object data) {
            parseResponse((EmotionResponse) data);
        }

        public void parseResponse(EmotionResponse response) {
            // Empty content leaves the response untouched. Missing keys give 0 from optInt and ""
            // from optString.
            if (TextUtils.isEmpty(responseContent)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseContent);
                response.status = json.optInt("status");
                response.errcode = json.optInt("errcode");
                response.error = json.optString("error");
                response.data = json.optString("data");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static class GetRequest extends BaseRequest {
        private ConfigKey configKey;
        private String moduleName;

        public GetRequest(ConfigKey key, String module) {
            configKey = key;
            moduleName = module;
        }

        @Override
        public ConfigKey getConfigKey() {
            return configKey;
        }

        @Override
        public String getRequestModuleName() {
            return moduleName;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // No entity is sent; the parameters reach the request through setParams.
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }


    }
}
