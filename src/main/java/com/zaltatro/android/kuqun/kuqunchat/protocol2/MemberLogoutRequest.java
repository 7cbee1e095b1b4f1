/*
 * Tells the server a member has left a group chat and reduces the reply to a boolean. logout adds
 * the group and member ids to the common parameters, signs them, posts them as a UTF-8 form
 * through NetworkManager with LogoutRequestEntity supplying the endpoint key, then parses the
 * response text into a LogoutResult once the synchronous request returns. Only a status of exactly
 * 1 counts as success.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MemberLogoutRequest {

    public static class LogoutResult {
        public int status;
        public int errorCode;
        public String errorMessage;
    }

    private static class LogoutRequestEntity extends ProtocolBase {
        private HttpEntity entity;

        public LogoutRequestEntity(HttpEntity entity) {
            this.entity = entity;
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_MEMBER_LOGOUT;
        }

        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "MemberLogoutProtocol";
        }
    }

    /**
     * Unlike the login handler it keeps no ids and posts no event; it only copies errcode, status
     * and error.
     */
    private static class LogoutResponseHandler extends AbstractResponseHandler<LogoutResult> {

        public void parseResponse(LogoutResult result) {
            // An empty responseText leaves the result at its defaults, which logout then reads as
            // failure.
            if (!TextUtils.isEmpty(responseText) && result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    result.errorCode = jsonObject.optInt("errcode", 0);
                    result.status = jsonObject.optInt("status", 0);
                    result.errorMessage = jsonObject.optString("error", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void getResponseData(Object out) {
            parseResponse((LogoutResult) out);
        }
    }

    /**
     * 成员退出群聊，status 为 1 时返回 true
     */
    public boolean logout(int groupId, int memberId) {
        LogoutResult logoutResult = new LogoutResult();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // The ids are put after the common parameters and so override any common entry with
            // the same key.
            params.putAll(KuQunUtils.getCommonParams());
            params.put("groupid", groupId);
            params.put("memberid", memberId);

            Hashtable<String, Object> signStrs = SecureSignShareUtils.signParams(params,
                    "YOUR_SIGN_SALT", System.currentTimeMillis());

            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : signStrs.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Integer ids are sent as decimal text, for example memberId 42 becomes "42".
                formParams.add(new BasicNameValuePair(key, String.valueOf(value)));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, "UTF-8");
            LogoutRequestEntity requestEntity = new LogoutRequestEntity(entity);
            LogoutResponseHandler responseHandler = new LogoutResponseHandler();

            NetworkManager.getInstance().request(requestEntity, responseHandler);
            responseHandler.getResponseData(logoutResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building, signing or sending gives false, the same answer as a
            // reply whose status is not 1, so callers cannot tell a network failure from a
            // refusal.
            return false;
        }

        // An empty or unparsable reply leaves status at 0 and so also gives false.
        return logoutResult.status == 1;
    }
}
