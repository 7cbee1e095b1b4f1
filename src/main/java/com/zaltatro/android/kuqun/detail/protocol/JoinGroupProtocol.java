/*
 * Builds the form for a group join, signs it with the current time in seconds, sends it as a POST
 * to the KUQUN_JOIN_GROUP address and parses the JSON reply into a JoinGroupResult. The call
 * blocks the calling thread. The response handler keeps the raw body from setContext, and join
 * reads it with parse once the request returns. Network or parse failures are swallowed, so
 * callers always get a result object and judge it by isSuccess.
 */
package com.zaltatro.android.kuqun.detail.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Own request of the module: join a group (KUQUN_JOIN_GROUP), sent by the join task, the verify page
 * and the notice page's reapply.
 */
public class JoinGroupProtocol {

    /**
     * Blocking. answer is the reply to the group's question, or the application text when the
     * group has no question; empty for groups without review.
     */
    public static JoinGroupResult join(int groupId, String answer) {
        // Starts with status 0, so any path that never reaches a parsed reply reads as a failed
        // join.
        JoinGroupResult result = new JoinGroupResult();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));
        params.put("groupid", groupId);
        params.put("memberid", UserEnvironment.getUserId());
        params.put("token", String.valueOf(UserEnvironment.getToken()));
        // A null answer is sent as an empty string so the form always carries the key.
        params.put("answer", answer == null ? "" : answer);
        params.put("appid", Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APPID)));
        // Seconds, not milliseconds, are passed to the signer.
        long ts = System.currentTimeMillis() / 1000;
        Hashtable<String, Object> signed = SecureSignShareUtils.signPostParams(params, "", ts);

        // If signing gives nothing back, the unsigned parameters are sent instead.
        JoinRequest request = new JoinRequest(signed != null ? signed : params);
        JoinResponseHandler handler = new JoinResponseHandler();
        try {
            // The request fills the handler's body through setContext; parse must come after it,
            // or it finds no body and leaves the result unchanged.
            NetworkManager.getInstance().request(request, handler);
            handler.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The post body is built from the parameters passed in, and the target address comes from the
     * config key.
     */
    private static class JoinRequest extends ProtocolBase {
        private final Hashtable<String, Object> params;

        JoinRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toPostEntity(params);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_JOIN_GROUP;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunJoinGroup";
        }
    }

    /**
     * A new handler is made per request, so body belongs to one reply only.
     */
    private static class JoinResponseHandler implements ResponseHandler<JoinGroupResult> {
        private String body;

        @Override
        public void setContext(byte[] data) {
            // Null or empty data leaves body null, which parse treats as no reply.
            if (data != null && data.length > 0) {
                try {
                    body = new String(data, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void getResponseData(Object obj) {
            parse((JoinGroupResult) obj);
        }

        /**
         * opt lookups fill gaps with defaults: a missing status reads 0 (failure), a missing
         * errcode 0 and a missing error an empty message.
         */
        void parse(JoinGroupResult result) {
            if (body == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                result.status = json.optInt("status");
                result.code = json.optInt("errcode");
                result.message = json.optString("error", "");
                JSONObject data = json.optJSONObject("data");
                // pending is true only when a data object is present and its pending field equals
                // 1.
                result.pending = data != null && data.optInt("pending") == 1;
            } catch (Exception e) {
                // Malformed JSON is marked failed; any fields already set before the error stay as
                // they are.
                result.status = 0;
            }
        }
    }
}
