/*
 * Builds, signs, sends and parses one POST request for group-management calls. sendRequest puts in
 * the common fields and the current user's fields, lets the subclass add its own through
 * fillParams, and signs the table with the current time in seconds. It then sends the request
 * under the subclass's config key and module name. The response handler keeps the raw body as
 * UTF-8 text, and after the request returns sendRequest parses status and errcode from it into a
 * new KuqunResult. Exceptions thrown while sending or parsing are printed, and the result is
 * returned with whatever fields were set.
 */
package com.zaltatro.android.kuqun.manager;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class KuqunRequestBase {
    /**
     * groupId is sent as groupid. values go unchanged to both fillParams and getConfigKey, so each
     * subclass defines their order and types.
     */
    protected final KuqunResult sendRequest(int groupId, Object... values) {
        KuqunResult entity = new KuqunResult();

        // Seconds since the epoch; for example, 1700000000123 ms becomes 1700000000.
        long timestamp = System.currentTimeMillis() / 1000;
        // The capacity of 1 is only a starting size; the table grows as the common and subclass
        // fields are added.
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        UserEntity user = UserEnvironment.getUserInfo();

        params.putAll(KuQunUtils.getCommonParams());
        params.put("groupid", groupId);
        params.put("memberid", user.userId);
        // The configured app id must parse as a long. Otherwise this throws outside the try block,
        // before any request is made.
        long appId = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.KUQUN_APP_ID));
        params.put("token", user.token);
        params.put("appid", appId);

        // Subclass fields go in after the common ones, so a subclass key with the same name
        // overwrites the common value. All fields are then covered by the signature.
        fillParams(params, values);

        Hashtable encryptParams = SecureSignShareUtils.signPostParams(params, "", timestamp);

        KuqunRequest request = new KuqunRequest(encryptParams, getConfigKey(values), getModuleName());
        KuqunResponseHandler handler = new KuqunResponseHandler();

        try {
            // The handler receives the body through setContext during this call, and parseResult
            // reads it afterwards. Parsing before the request would see a null body and leave the
            // result untouched.
            NetworkManager.getInstance().request(request, handler);
            handler.parseResult(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    protected abstract String getModuleName();

    protected abstract ConfigKey getConfigKey(Object... params);

    protected abstract void fillParams(Hashtable<String, Object> params, Object... values);

    private static class KuqunRequest extends ProtocolBase {
        private Hashtable<String, Object> params;
        private ConfigKey configKey;
        private String moduleName;

        public KuqunRequest(Hashtable<String, Object> params, ConfigKey configKey, String moduleName) {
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

    private static class KuqunResponseHandler implements ResponseHandler<KuqunResult> {
        /**
         * Raw response text. It stays null if no bytes arrive or decoding fails, and parseResult
         * then does nothing.
         */
        private String body;

        @Override
        public NetworkConstants.ResponseType getResponseType() {
            return NetworkConstants.ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int httpStatus, String errContent, int kgStatus, Header[] headers) {

        }

        @Override
        public void setContext(byte[] bytes) {
            try {
                this.body = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onContentException(int httpStatus, String errContent, int kgStatus, byte[] strContext) {

        }

        @Override
        public void getResponseData(Object data) {
            // The same parsing applies when the network layer hands the result object directly to
            // the handler.
            KuqunResult kuqunResult = (KuqunResult) data;
            parseResult(kuqunResult);
        }

        /**
         * status is copied whenever the body is valid JSON, and a missing status reads as 0.
         * errcode is read only when status is 0. For example, {"status":0,"errcode":20001} gives
         * status 0 and errcode 20001, while status 1 leaves errcode at its default.
         */
        public void parseResult(KuqunResult result) {
            if(!TextUtils.isEmpty(body)) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    result.status = jsonObject.optInt("status");
                    if(result.status == 0) {
                        result.errcode = jsonObject.optInt("errcode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
