/*
 * Base for the follow protocol requests. A subclass supplies the config key, the HTTP method and a
 * result factory, and extends putCommonParams and parseResponse. request builds a body, fills and
 * signs the parameters, and calls NetworkManager; it reads the JSON captured by the handler as
 * soon as that call returns, then parses it into a new result. parseLocal applies the same parsing
 * to a stored string. Failures are logged and yield null rather than throwing.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.StringUtil;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class KuqunProtocolRequest<T extends BaseResponse> {

    /**
     * Asks for a RAW response. setContext decodes the bytes as UTF-8, passes the text to
     * onRawResponse before parsing, and keeps the resulting JSONObject. Any error is logged and
     * leaves jsonResult null, which request turns into a null result.
     */
    private final class ProtocolResponseHandler implements ResponseHandler<Void> {
        private JSONObject jsonResult = null;
        private Hashtable<String, Object> requestParams = null;

        @Override
        public void getResponseData(Object obj) {
            onResult((Void) obj);
        }

        ProtocolResponseHandler(Hashtable<String, Object> requestParams2) {
            this.requestParams = requestParams2;
        }

        public void parseJson(String context) throws JSONException {
            this.jsonResult = new JSONObject(context);
        }

        public void setContext(byte[] context) {
            if (context != null && context.length > 0) {
                try {
                    String json = new String(context, "UTF-8");
                    KuqunProtocolRequest.this.onRawResponse(json, this.requestParams);
                    parseJson(json);
                } catch (Throwable t) {
                    KGLog.error(t);
                }
            }
        }

        /**
         * Header and content errors are ignored here, so no JSON is stored and request returns
         * null.
         */
        public void onHeaderException(int code, String message, int type, Header[] headers) {
        }

        public void onContentException(int code, String message, int type, byte[] content) {
        }

        public void onResult(Void result) {
        }

        public ResponseType getResponseType() {
            return ResponseType.RAW;
        }

        public JSONObject getJson() {
            return this.jsonResult;
        }
    }

    /**
     * Describes the call to NetworkManager: it carries the HTTP method and config key. A POST
     * sends the entity set by signParams, while a GET uses the params set through setParams.
     */
    private static final class ProtocolRequestBody extends ProtocolBase {
        private HttpEntity entity;
        private ConfigKey key;
        private String type;

        ProtocolRequestBody(String type, ConfigKey configKey) {
            this.type = type;
            this.key = configKey;
        }

        public void setPostEntity(HttpEntity entity2) {
            this.entity = entity2;
        }

        public ConfigKey getConfigKey() {
            return this.key;
        }

        public HttpEntity getPostRequestEntity() {
            return this.entity;
        }

        public String getRequestType() {
            return this.type;
        }

        public String getRequestModuleName() {
            return "kuqun_protocol_base";
        }
    }

    KuqunProtocolRequest() {
    }

    /**
     * Subclass overrides call this first, then add their own keys, so the platform, version,
     * encoded device id, app id and token are always included.
     */
    protected void putCommonParams(Map<String, Object> params, Object... args) {
        Context context = KGCommonApplication.getContext();
        params.put("plat", DeviceUtils.getPlatform(context));
        params.put("version", DeviceUtils.getVersionCode(context));
        params.put("imei", StringUtil.encode(DeviceUtils.getImei(context)));
        params.put("appid", ConfigManager.getInstance().getConfig(AppConfigKeys.appId));
        params.put("token", UserEnvironment.getToken());
    }

    // GET requests are signed in place; POST requests send the signed params as the body
    private Hashtable<String, Object> signParams(ProtocolRequestBody body, String type, Object... args) {
        Hashtable<String, Object> params = new Hashtable<>();
        putCommonParams(params, args);
        // Signing runs after putCommonParams, so subclass keys are signed too. For POST the table
        // returned is the one signForPost produced, and that same table reaches the handler and
        // parseResponse.
        if ("GET".equals(type)) {
            SecureSignShareUtils.sign(params, "", System.currentTimeMillis());
            body.setParams(params);
        } else {
            params = SecureSignShareUtils.signForPost(params, "", System.currentTimeMillis());
            body.setPostEntity(SecureSignShareUtils.buildEntity(params));
        }
        return params;
    }

    /**
     * Returns null when no JSON arrived or anything throws. A non-null result is not necessarily a
     * success, so callers still check BaseResponse.isSuccess.
     */
    protected T request(Object... args) {
        T result;
        String type = getRequestType2();
        ProtocolRequestBody body = new ProtocolRequestBody(type, getConfigKey());
        Hashtable<String, Object> params = signParams(body, type, args);
        ProtocolResponseHandler handler = new ProtocolResponseHandler(params);
        try {
            NetworkManager.getInstance().request(body, handler);
            JSONObject json = handler.getJson();
            if (json != null) {
                result = newResult();
                parseResponse(result, json, params);
            } else {
                result = null;
            }
        } catch (Throwable t) {
            KGLog.error(t);
            result = null;
        }
        return result;
    }

    /**
     * A null or empty string returns null. parseResponse receives null params, so overrides must
     * handle that, and onRawResponse is not called on this path.
     */
    protected T parseLocal(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ProtocolResponseHandler handler = new ProtocolResponseHandler(null);
            handler.parseJson(json);
            T result = newResult();
            parseResponse(result, handler.getJson(), null);
            return result;
        } catch (Throwable t) {
            KGLog.error(t);
            return null;
        }
    }

    protected abstract ConfigKey getConfigKey();

    protected abstract String getRequestType2();

    protected abstract T newResult();

    /**
     * A missing status defaults to 0 and a missing errcode to 1, so a reply without these fields
     * fails isSuccess.
     */
    protected void parseResponse(T result, JSONObject json, Map<String, Object> map) {
        result.status = json.optInt("status", 0);
        result.errCode = json.optInt("errcode", 1);
        result.error = json.optString("error");
    }

    /**
     * Does nothing by default. It receives the raw text before JSON parsing, even when that
     * parsing later fails.
     */
    protected void onRawResponse(String response, Hashtable<String, Object> hashtable) {
    }
}
