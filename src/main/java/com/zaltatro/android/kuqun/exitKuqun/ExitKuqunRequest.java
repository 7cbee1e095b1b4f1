/*
 * Sends the group-exit request and reports whether the server answered with status 1. requestExit
 * builds form parameters and signs them. It wraps them in a URL-encoded POST entity for
 * ExitRequest and hands that, with an ExitResponseHandler, to NetworkManager. Afterwards the
 * handler parses its response string into an ExitResult, and any exception along the way yields
 * false.
 */
package com.zaltatro.android.kuqun.exitKuqun;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.response.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.userinfo.entity.UserData;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExitKuqunRequest {

    /**
     * The memberid parameter is the signed-in user's id from UserEnvironment; groupId and nickname
     * come from the caller, and the nickname is added only when non-empty.
     */
    public boolean requestExit(int exitId, String nickname, int groupId) {
        ExitResult result = new ExitResult();

        try {
            // request parameters
            UserData user = UserEnvironment.getUserData();
            // A Hashtable rejects null keys and values, so a null token or common parameter throws
            // here and the method returns false.
            Hashtable<String, Object> params = new Hashtable<>();
            params.putAll(KuQunUtils.getCommonParams());
            params.put("groupid", groupId);
            params.put("memberid", user.userId);
            if (!TextUtils.isEmpty(nickname)) {
                params.put("nickname", nickname);
            }
            // The app id config string must parse as a long; otherwise NumberFormatException ends
            // in false.
            long appid = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID));
            params.put("token", user.token);
            params.put("appid", appid);

            // The table returned by signing replaces params and is what gets sent; the current
            // time in milliseconds is passed into the signing.
            params = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis());
            List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
            // Every value is sent as its String.valueOf text, e.g. group id 1024 becomes "1024".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                paramsList.add(new BasicNameValuePair(key, String.valueOf(value)));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
            ExitRequest request = new ExitRequest(entity);
            ResponseHandler handler = new ExitResponseHandler();
            NetworkManager.getInstance().request(request, handler);

            // Fills result after NetworkManager.request returns; a missing or empty response
            // string leaves status at 0, which reads as failure.
            handler.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return result.status == 1;

    }

    /**
     * Ties the prebuilt form entity to the EXIT_KUQUN config key as a POST request.
     */
    private static class ExitRequest extends ProtocolBase {

        private HttpEntity entity;

        public ExitRequest(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.EXIT_KUQUN;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "ExitKuqunProtocol";
        }
    }

    private static class ExitResponseHandler extends AbstractResponseHandler<ExitResult> {

        @Override
        public void getResponseData(Object data) {
            parseResponse((ExitResult) data);
        }

        /**
         * optInt yields 0 for absent fields, so a reply without status counts as failure; a JSON
         * parse error is printed and leaves the fields as they were.
         */
        public void parseResponse(ExitResult response) {
            String responseStr = this.responseString;
            if (!TextUtils.isEmpty(responseStr) && response != null) {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    response.status = json.optInt("status");
                    response.errorCode = json.optInt("errcode");
                    response.errorMessage = json.optString("error", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plain holder filled by ExitResponseHandler; status stays 0 unless the response sets it.
     */
    public static class ExitResult {
        public int status;
        public int errorCode;
        public String errorMessage;
    }
}
