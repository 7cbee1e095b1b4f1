/*
 * Sends a request to remove a member from a group and reports the server's answer. kickMember
 * builds a signed form from the common parameters, the current user's id and token, the target id
 * and the app id, then posts it through NetworkManager with a KickoutRequest whose endpoint
 * depends on the owner flag. ResponseHandler copies status, errcode and error from the JSON reply
 * into a KickResult. Every exception is caught, and the caller still gets a KickResult, left at
 * its defaults if the failure came early.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KickoutApi {

    /**
     * Hashtable rejects null values, so the nickname is added only when it is non-empty. A null
     * user or token throws here instead, is caught below, and leaves the result at its defaults.
     */
    public KickResult kickMember(int version, int groupId, long adminId, String nickname, boolean isOwner) {
        KickResult kr = new KickResult();
        try {

            UserEntity userEntity = UserEnvironment.getUserInfo();
            Hashtable<String, Object> queries = new Hashtable<String, Object>();
            queries.putAll(KuQunUtils.getCommonParams());
            queries.put("groupid", groupId);
            queries.put("memberid", userEntity.userId);
            queries.put("targetid", adminId);
            if (!TextUtils.isEmpty(nickname)) {
                queries.put("nickname", nickname);
            }
            // The configured app id must parse as a long; otherwise the exception ends the call
            // with default results.
            long appId = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID));
            queries.put("token", userEntity.token);
            queries.put("appid", appId);
            // The signed copy of the parameters, stamped with the current time, is what gets
            // posted. Each value is converted with String.valueOf and sent as UTF-8 form data.
            final Hashtable<String, Object> reqForm = SecureSignShareUtils.signParams(queries, "SIGN_SALT_PLACEHOLDER", System.currentTimeMillis());
            List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, Object> entry : reqForm.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                postData.add(new BasicNameValuePair(key, String.valueOf(value)));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");

            KickoutRequest request = new KickoutRequest(entity, isOwner);
            ResponseHandler responseHandler = new ResponseHandler();
            NetworkManager.getInstance().request(request, responseHandler);
            // Fills kr from the response text the handler holds after the request call.
            responseHandler.getResponseData(kr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return kr;
    }

    /**
     * The defaults are status 0, errorCode 0 and a null errorMessage, and they remain when the
     * request or the parsing fails before setting them.
     */
    public static class KickResult {
        public String errorMessage;
        public int errorCode;
        public int status;
    }

    @SuppressWarnings("rawtypes")
    private static class KickoutRequest extends ProtocolBase {

        private HttpEntity entity;
        private boolean owner;

        public KickoutRequest(HttpEntity entity, boolean owner) {
            this.entity = entity;
            this.owner = owner;
        }

        @Override
        public ConfigKey getConfigKey() {
            // Owners post to the owner-specific configured endpoint, and everyone else uses the
            // general kick endpoint.
            return owner ? AppConfigKeys.KUQUN_KICKOUT_MEMBER_BY_OWNER : AppConfigKeys.KUQUN_KICKOUT_MEMBER;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return this.entity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "KickoutMemmberProtocol";
        }
    }

    private static class ResponseHandler extends AbstractResponseHandler<KickResult> {

        @Override
        public void getResponseData(Object data) {
            this.parseResponse((KickResult) data);
        }

        /**
         * An empty response or a null target leaves the result untouched. Missing keys read as 0
         * for status and errcode and as an empty string for error. Malformed JSON throws in the
         * constructor before any field is set, and the exception is printed and ignored.
         */
        public void parseResponse(KickResult data) {
            if (!TextUtils.isEmpty(this.responseText) && null != data) {
                try {
                    JSONObject jsonObject1 = new JSONObject(this.responseText);
                    data.status = jsonObject1.optInt("status");
                    data.errorCode = jsonObject1.optInt("errcode");
                    data.errorMessage = jsonObject1.optString("error", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
