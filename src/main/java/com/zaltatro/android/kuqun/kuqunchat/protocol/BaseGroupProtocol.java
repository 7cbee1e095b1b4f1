/*
 * Template for signed POST calls to group endpoints. sendRequest gathers the shared parameters
 * with the current user's token and app id, then passes the caller's varargs to the subclass's
 * fillParams so it can add its own fields. The table is signed and wrapped in a ProtocolRequest
 * whose URL key and module name come from getConfigKey and getProtocolName, then executed
 * synchronously through NetworkManager. ProtocolResponse copies the status and error fields from
 * the reply JSON into the KuqunResponse that is returned.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseJsonResponse;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群基础协议
 */
public abstract class BaseGroupProtocol {

    protected final KuqunResponse sendRequest(Object... obj) {
        KuqunResponse result = new KuqunResponse();

        // Hashtable rejects null values, and these puts and fillParams run before the try block. A
        // null token or a null varargs element therefore throws NullPointerException to the caller
        // instead of being logged.
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        // Unix time in seconds, used only as the signing timestamp.
        long time = System.currentTimeMillis() / 1000;
        UserInfo user = EnvironmentHelper.getUserInfo();
        params.putAll(KuqunUtils2.getCommonParams());
        params.put("token", user.token);
        params.put("appid", ScreenUtils.getAppId());

        // Runs after the common fields, so a subclass that reuses a key such as token or appid
        // overwrites the shared value before signing.
        fillParams(params, obj);

        // Signing comes after fillParams so the subclass fields are part of the signed table,
        // which is what gets sent.
        Hashtable<String, Object> table = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", time);
        ProtocolRequest request = new ProtocolRequest(table, getConfigKey(), getProtocolName());

        ProtocolResponse response = new ProtocolResponse();

        try {
            NetworkManager netManager = NetworkManager.getInstance();
            netManager.execute(request, response);// 执行请求

            // Called directly rather than through getResponseData. If the call or parsing throws,
            // the result keeps the values it was constructed with.
            response.parseResponse(result);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }

    protected abstract ConfigKey getConfigKey();
    protected abstract void fillParams(Hashtable<String, Object> params, Object... obj);
    protected abstract String getProtocolName();

    private static class ProtocolRequest extends BaseRequest {
        private String moduleName;
        private ConfigKey configKey;
        private Hashtable<String, Object> params;

        public ProtocolRequest(Hashtable<String, Object> params, ConfigKey configKey, String moduleName) {
            this.params = params;
            this.configKey = configKey;
            this.moduleName = moduleName;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toFormEntity(params);
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return configKey;
        }

        @Override
        public String getRequestModuleName() {
            return moduleName;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    /**
     * Reads only status, errcode and error. Missing keys give 0 and an empty message through the
     * optInt and optString defaults, and an empty reply leaves the result untouched.
     */
    public class ProtocolResponse extends BaseJsonResponse<KuqunResponse> {

        @Override
        public void getResponseData(Object result) {
            parseResponse((KuqunResponse) result);
        }

        public void parseResponse(KuqunResponse result) {
            if (TextUtils.isEmpty(this.jsonString)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonString);
                result.status = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                // errcode mirrors errorCode, so code reading either field sees the same value.
                result.errcode = result.errorCode;
                result.errorMessage = json.optString("error", "");
            } catch (JSONException e) {
                DebugLog.logException(e);
            }
        }
    }
}
