/*
 * Shared request pipeline for the PK calls built on request. request fills a parameter table with
 * the common parameters, token and app id, and lets the subclass add its own. It then signs the
 * table and sends it as a GET through NetworkManager. Finally it reads status, errcode, error and
 * data from the JSON reply into an EmotionResponse. Subclasses supply only the config key, module
 * name and parameters, and PkRequest and PkResponseHandler adapt these to the network layer.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.response.JsonResponsePackage;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public abstract class BasePkProtocol {

    /**
     * Never returns null. A failure while sending or parsing is printed, and the response keeps
     * its default fields, so callers must check status instead of catching.
     */
    protected final EmotionResponse request(Object... args) {
        EmotionResponse result = new EmotionResponse();
        Hashtable<String, Object> params = new Hashtable<>(1);
        long timestamp = System.currentTimeMillis() / 1000;
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        params.putAll(KuqunUtils2.getCommonParams());
        params.put("token", userInfo.token);
        params.put("appid", ScreenUtils.getAppId());
        // Subclass parameters go in after the common ones, token and appid, so a subclass key with
        // the same name replaces them. Signing comes afterwards, so it receives the complete
        // table.
        fillParams(params, args);

        //计算securitySign
        params = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", timestamp);

        PkRequest request = new PkRequest(getConfigKey(args), getModuleName());
        request.setParams(params);
        PkResponseHandler responseHandler = new PkResponseHandler();
        try {
            NetworkManager.getInstance().sendRequest(request, responseHandler);
            // Reads the handler's responseContent after sendRequest returns. If that content is
            // empty, parsing is skipped and result stays at its defaults.
            responseHandler.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected abstract ConfigKey getConfigKey(Object... args);

    protected abstract String getModuleName();

    protected abstract void fillParams(Hashtable<String, Object> params, Object... args);

    private static class PkRequest extends BaseRequest {

        private ConfigKey configKey;
        private String moduleName;

        public PkRequest(ConfigKey configKey, String moduleName) {
            this.configKey = configKey;
            this.moduleName = moduleName;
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
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    private static class PkResponseHandler extends JsonResponsePackage<EmotionResponse> {

        @Override
        public void getResponseData(Object response) {
            parseResponse((EmotionResponse) response);
        }

        public void parseResponse(EmotionResponse ret) {
            if (TextUtils.isEmpty(responseContent)) {
                return;
            }
            try {
                //取得回傳json
                JSONObject json = new JSONObject(responseContent);
                ret.status = json.optInt("status");
                ret.errcode = json.optInt("errcode");
                ret.error = json.optString("error");
                ret.data = json.optString("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
