/*
 * Base for requests that must carry a sign parameter. execute merges the common parameters, the
 * group and user identity, the token and app id, and then the subclass's own fields. It signs the
 * whole table with a timestamp in seconds and posts it through NetworkManager. ResponseHandler
 * keeps the reply body as UTF-8 text and parses it into a KuqunResponse holding status and, when
 * status is 0, errcode. Subclasses supply the config key, module name and extra parameters.
 */
package com.zaltatro.android.kuqun.manager;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于需要带sign参数的请求
 *
 */
abstract class SignedRequest {

    /**
     * Network and parse failures do not escape: they are logged, and the returned response keeps
     * the fields it had when created.
     */
    protected final KuqunResponse execute(int groupId, Object... args) {
        KuqunResponse response = new KuqunResponse();
        Hashtable<String, Object> params = new Hashtable<>(1);
        // Milliseconds divided by 1000 with truncation, so 12345 ms becomes 12 seconds.
        final long timestamp = System.currentTimeMillis() / 1000;
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        // Common parameters go in first, so the fixed keys below and anything fillParams adds
        // replace entries with the same name. Hashtable rejects null values, so each value must be
        // non-null or put throws, and that happens outside the try.
        params.putAll(KuqunUtils2.getCommonParams());
        params.put("groupid", groupId);
        params.put("memberid", userInfo.userId);
        params.put("token", userInfo.token);
        params.put("appid", ScreenUtils.getAppId());
        // fillParams runs before signing, so the subclass fields are covered by the signature.
        fillParams(params, args);
        params = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", timestamp);
        // The signed table is what gets posted, and args also reach getConfigKey so that a
        // subclass can choose the endpoint for each call.
        BaseRequest request = new SignedPostRequest(params, getConfigKey(args), getModuleName());
        ResponseHandler responseHandler = new ResponseHandler();
        try {
            NetworkManager.getInstance().request(request, responseHandler);
            // Parses the body that setContext stored during the request; if no body arrived, the
            // response stays as created.
            responseHandler.parseResponse(response);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return response;
    }

    protected abstract ConfigKey getConfigKey(Object... args);

    protected abstract String getModuleName();

    protected abstract void fillParams(Hashtable<String, Object> params, Object... args);

    private static class ResponseHandler implements ResponsePackage<KuqunResponse> {

        private String body;

        @Override
        public void getResponseData(Object context) {
            parseResponse((KuqunResponse) context);
        }

        @Override
        public void setContext(byte[] data) {
            try {
                // UTF-8 is a standard charset on every Java platform, so this catch exists only
                // because the checked exception must be handled.
                body = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.e(e);
            }
        }

        public void parseResponse(KuqunResponse response) {
            if (TextUtils.isEmpty(body)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                response.status = json.optInt("status");
                // errcode is read only when status is 0; any other status leaves errcode
                // unchanged.
                if (response.status == 0) {
                    response.errcode = json.optInt("errcode");
                }
            } catch (JSONException e) {
                DebugLog.e(e);
            }
        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.STRING;
        }

        @Override
        public void onHeaderException(int i, String s, int i1, Header[] headers) {

        }

        @Override
        public void onContentException(int i, String s, int i1, byte[] bytes) {

        }
    }

    /**
     * Carries the already-signed parameters, and SecureSignShareUtils builds the POST body from
     * them.
     */
    private static class SignedPostRequest extends BaseRequest {

        private Hashtable<String, Object> params;
        private ConfigKey configKey;
        private String moduleName;

        public SignedPostRequest(Hashtable<String, Object> params, ConfigKey configKey, String moduleName) {
            this.params = params;
            this.configKey = configKey;
            this.moduleName = moduleName;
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
            return configKey;
        }

        @Override
        public String getRequestModuleName() {
            return moduleName;
        }
    }
}
