/*
 * Sends signed POST calls: common parameters, the app id and the user token are merged with the
 * subclass's parameters and signed with a seconds timestamp. Unlike the GET base class, the
 * parameters go into the PostRequest and are turned into the body by
 * SecureSignShareUtils.buildPostEntity, and no member id is added here. PostResponseHandler holds
 * the body text that setContext decodes as UTF-8. After execute, its parseResponse fills the
 * EmotionResponse that requestData returns.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePostRequest {

    /**
     * Never returns null. If execution throws, or the handler got no body, the returned response
     * keeps its default fields.
     */
    protected final EmotionResponse requestData(Object... params) {
        EmotionResponse requestResp = new EmotionResponse();
        Hashtable<String, Object> postParams = new Hashtable<String, Object>(1);
        long currentTime = System.currentTimeMillis() / 1000L;

        postParams.putAll(KuqunUtils2.getCommonParams());
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        postParams.put("appid", ScreenUtils.getAppId());
        postParams.put("token", userInfo.token);
        // Subclass parameters are filled in before signing, so the signature covers them.
        fillParams(postParams, params);
        postParams = SecureSignShareUtils.signParams(postParams, "<SIGN_KEY>", currentTime);

        PostRequest request = new PostRequest(postParams, getConfigKey(params), getModuleName());
        PostResponseHandler handler = new PostResponseHandler();
        try {
            NetworkManager.getInstance().execute(request, handler);
            handler.parseResponse(requestResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestResp;
    }

    protected abstract ConfigKey getConfigKey(Object... params);

    protected abstract String getModuleName();

    protected abstract void fillParams(Hashtable<String, Object> params, Object... args);

    private static class PostResponseHandler implements ResponseHandler<EmotionResponse> {

        /**
         * Stays null until setContext runs. The two exception callbacks do nothing, so after a
         * header or content error parseResponse leaves the response at its defaults.
         */
        private String responseText;

        @Override
        public void getResponseData(Object data) {
            parseResponse((EmotionResponse) data);
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {

        }

        @Override
        public void onContentException(int statusCode, String msg, int arg2, byte[] arg3) {

        }

        public void setContext(byte[] p0) {
            try {
                // If UTF-8 decoding throws, responseText keeps its previous value.
                responseText = new String(p0, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public void parseResponse(EmotionResponse response) {
            if (TextUtils.isEmpty(responseText)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(responseText);
                response.status = json.optInt("status");
                // errcode and error are read only when status is 0. For any other status they keep
                // their defaults, but data is copied in every case.
                if (response.status == 0) {
                    response.errcode = json.optInt("errcode");
                    response.error = json.optString("error");
                }
                response.data = json.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.JSON;
        }
    }

    private static class PostRequest extends BaseRequest {

        private Hashtable<String, Object> params;
        private ConfigKey configKey;
        private String moduleName;

        public PostRequest(Hashtable<String, Object> p, ConfigKey key, String module) {
            params = p;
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
            // The body is built from the signed parameter table passed to the constructor.
            return SecureSignShareUtils.buildPostEntity(params);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }
}
