/*
 * Asks the server to reactivate a group session for the logged-in user and returns the parsed
 * reply. reactivateGroup reads the current user from UserEnvironment, picks a nickname from the
 * local member table or the user profile, adds the token and the configured app id, signs
 * everything with a salt and the current time and posts it as a UTF-8 form. After the synchronous
 * NetworkManager request, the response handler copies status, errcode and error into the result.
 * Any exception leaves the result at its defaults.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.database.KuQunMemberDao;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReactiveGroupRequest {

    public static class ReactiveGroupResult {
        public int status;
        public int errorCode;                     // 错误码
        public String errorMessage;
    }

    private static class ReactiveGroupRequestEntity extends ProtocolBase {
        private HttpEntity entity;

        public ReactiveGroupRequestEntity(HttpEntity entity) {
            this.entity = entity;
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_REACTIVE_GROUP;
        }

        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "ReactiveGroupProtocol";
        }
    }

    private static class ReactiveGroupResponseHandler extends AbstractResponseHandler<ReactiveGroupResult> {

        /**
         * optInt without a fallback gives 0 for a missing or non-numeric status or errcode, the
         * same value the other handlers pass explicitly.
         */
        public void parseResponse(ReactiveGroupResult result) {
            if (!TextUtils.isEmpty(responseText) && result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    result.status = jsonObject.optInt("status");
                    result.errorCode = jsonObject.optInt("errcode");
                    result.errorMessage = jsonObject.optString("error", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void getResponseData(Object out) {
            parseResponse((ReactiveGroupResult) out);
        }
    }

    /**
     * 激活会话
     */
    public ReactiveGroupResult reactivateGroup(int groupId) {
        ReactiveGroupResult reactiveGroupResult = new ReactiveGroupResult();
        try {
            // A null user throws NullPointerException at the userId read below, which the outer
            // catch turns into a default result with no request sent.
            UserEntity userEntity = UserEnvironment.getUserData();
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.putAll(KuQunUtils.getCommonParams());
            params.put("groupid", groupId);
            int memberId = userEntity.userId;

            params.put("memberid", memberId);

            // 优先使用群名片昵称，没有时使用用户昵称
            KuQunMember kuQunMember = KuQunMemberDao.queryMember(groupId, memberId);
            String nickName = "";
            // A stored member whose nickname is empty falls back to the profile nickname exactly
            // as a missing member does.
            if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getNickname())) {
                nickName = kuQunMember.getNickname();
            } else {
                nickName = UserEnvironment.getNickname();
            }

            // When both names are empty or null the nickname key is left out, since Hashtable
            // would throw on a null value.
            if (!TextUtils.isEmpty(nickName)) {
                params.put("nickname", nickName);
            }
            // A null token makes Hashtable throw NullPointerException, so the request is not sent
            // and the default result is returned.
            params.put("token", userEntity.token);
            // Long.valueOf throws NumberFormatException when the configured app id is null or not
            // a decimal number, which also ends in the default result.
            params.put("appid", Long.valueOf(ConfigManager.getInstance().getValue(ConfigKeys.APP_ID))
                    .longValue());
            Hashtable<String, Object> signStrs = SecureSignShareUtils.signParams(params,
                    "YOUR_SIGN_SALT", System.currentTimeMillis());

            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : signStrs.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Values are turned into text with String.valueOf, so the long app id and the int
                // ids go out as decimal strings.
                formParams.add(new BasicNameValuePair(key, String.valueOf(value)));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, "UTF-8");
            ReactiveGroupRequestEntity requestEntity = new ReactiveGroupRequestEntity(entity);
            ReactiveGroupResponseHandler responseHandler = new ReactiveGroupResponseHandler();

            com.zaltatro.common.network.NetworkManager.getInstance().request(requestEntity, responseHandler);
            responseHandler.getResponseData(reactiveGroupResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reactiveGroupResult;
    }
}
