/*
 * Reports a member entering a group chat to the server and returns the parsed reply.
 * sendMemberLogin builds a parameter table, signs it with a salt and the current time, turns the
 * signed table into a UTF-8 form body and posts it through NetworkManager, with
 * LoginChatRequestEntity supplying the endpoint key and method. The call is synchronous: once
 * request returns, the response handler parses its responseText into a fresh LoginChatResult and
 * also posts a follow-state event. Every exception is caught and printed, so callers always get a
 * result object, possibly holding only default values.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userCenter.UserCenterEvent;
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

public class MemberLoginChatRequest {

    /**
     * Fields stay at Java defaults (0, null, false) when the reply is empty, unparsable or lacks a
     * key, so status 0 covers both a failed call and a reply without a status.
     */
    public static class LoginChatResult {
        public int status;
        public int errorCode;
        public String errorMessage;
        public boolean guest;
        public boolean followed;
    }

    private static class LoginChatRequestEntity extends ProtocolBase {
        private HttpEntity entity;

        public LoginChatRequestEntity(HttpEntity entity) {
            this.entity = entity;
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_MEMBER_LOGIN_CHAT;
        }

        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "MemberLoginChatProtocol";
        }
    }

    private static class LoginChatResponseHandler extends AbstractResponseHandler<LoginChatResult> {

        /**
         * Kept only so they can be passed to UserCenterEvent.postEvent together with the parsed
         * follow flag.
         */
        private int memberId;
        private int groupId;

        public LoginChatResponseHandler(int memberId, int groupId) {
            this.memberId = memberId;
            this.groupId = groupId;
        }

        /**
         * Reads the inherited responseText, so it must run after the network request has filled
         * it; an empty text or a null result leaves the result untouched.
         */
        public void parseResponse(LoginChatResult result) {
            if (!TextUtils.isEmpty(responseText) && result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        JSONObject jsonInfo = jsonData.optJSONObject("info");
                        // When "data" is present but "info" is missing, the flags keep their
                        // defaults and errcode, status and error are still read below.
                        if (jsonInfo != null) {
                            result.guest = jsonInfo.optBoolean("is_guest");
                            // Only the exact value 1 counts as followed; for example 0, 2 or a
                            // missing key all give false.
                            result.followed = jsonInfo.optInt("is_followed") == 1;
                            // Posted as soon as info is present, before status and errcode are
                            // read, so it fires even for a reply that reports an error.
                            UserCenterEvent.postEvent(memberId, groupId, result.followed, false);
                        }
                    }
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
            // Any object that is not a LoginChatResult throws ClassCastException here.
            parseResponse((LoginChatResult) out);
        }
    }

    /**
     * 成员进入群聊，上报昵称、头像和性别
     */
    public LoginChatResult sendMemberLogin(int groupId, int memberId, String nickname, String pic, int sex) {
        LoginChatResult loginChatResult = new LoginChatResult();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // Common parameters go in first so the explicit values put afterwards replace any
            // common entry with the same key.
            params.putAll(KuQunUtils.getCommonParams());
            params.put("groupid", groupId);
            params.put("memberid", memberId);
            // Hashtable rejects null values, so a null nickname or pic throws
            // NullPointerException, which the outer catch turns into an unsent request and a
            // default result.
            params.put("nickname", nickname);
            params.put("pic", pic);
            params.put("gender", sex);

            Hashtable<String, Object> signStrs = SecureSignShareUtils.signParams(params,
                    "YOUR_SIGN_SALT", System.currentTimeMillis());

            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            // Each value becomes its String.valueOf text, so groupId 1024 is sent as "1024";
            // Hashtable iteration order is unspecified, so the field order of the body is not
            // fixed.
            for (Map.Entry<String, Object> entry : signStrs.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                formParams.add(new BasicNameValuePair(key, String.valueOf(value)));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, "UTF-8");
            LoginChatRequestEntity requestEntity = new LoginChatRequestEntity(entity);
            LoginChatResponseHandler responseHandler = new LoginChatResponseHandler(memberId, groupId);

            NetworkManager.getInstance().request(requestEntity, responseHandler);
            // Called after request returns so that the handler's responseText is already filled
            // when parsing starts.
            responseHandler.getResponseData(loginChatResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginChatResult;
    }
}
