/*
 * Template for the kuqun follow protocols: a subclass supplies the HTTP method, config key,
 * response factory and extra parameters, and request drives one round trip. request fills
 * parameters through fillParams, signs them, and runs the request through NetworkManager with a
 * ResponseHandler that decodes the body. Once execute returns, any parsed JSON is turned into a
 * typed response through createResponse and parseResponse. The signed parameter table is handed to
 * both onRawResponse and parseResponse, so subclasses can read back what they sent.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the response type createResponse builds; request returns null when no JSON body was parsed
 * or anything threw.
 */
abstract class BaseRequest<T extends ProtocolResponse> {

    /**
     * Adds the fields every request carries; subclasses call super first and then add entries from
     * args, whose order is fixed by their public request methods.
     */
    protected void fillParams(Map<String, Object> params, Object... args) {
        Context context = KGCommonApplication.getContext();
        params.put("plat", DisplayUtils.getPlatform(context));
        params.put("version", DisplayUtils.getVersion(context));
        params.put("appid", ScreenUtils.getAppId());
        params.put("token", EnvironmentHelper.getToken());
    }

    /**
     * Signs after fillParams so the signature covers every parameter, including the subclass ones.
     */
    private Hashtable<String, Object> signParams(ProtocolRequest request, String requestType, Object... args) {
        Hashtable<String, Object> params = new Hashtable<>();

        fillParams(params, args);

        String key = "YOUR_SIGN_KEY";
        long timestamp = System.currentTimeMillis();

        // GET adds the signature into the same table and sets it as query parameters; any other
        // method gets a new signed table that becomes the POST body, and that new table is the one
        // returned.
        if ("GET".equals(requestType)) {
            SecureSignShareUtils.addSignature(params, key, timestamp);
            request.setParams(params);
        } else {
            params = SecureSignShareUtils.buildSignedParams(params, key, timestamp);
            request.setPostRequestEntity(SecureSignShareUtils.toHttpEntity(params));
        }

        return params;
    }

    @SuppressWarnings("unchecked")
    protected T request(Object... args) {
        final String requestType = getRequestType2();
        ProtocolRequest request = new ProtocolRequest(requestType, getConfigKey());
        Hashtable<String, Object> params = signParams(request, requestType, args);

        // The handler keeps the signed params so onRawResponse can see them.
        ResponseHandler handler = new ResponseHandler(params);

        T response = null;
        try {
            // The handler's JSON is read right after execute returns; if setContext never ran or
            // the body failed to parse, it is null and the method returns null.
            NetworkManager.getInstance().execute(request, handler);
            JSONObject json = handler.getJson();
            if (json != null) {
                T parsed = createResponse();
                parseResponse(parsed, json, params);
                response = parsed;
            }
        } catch (Throwable t) {
            DebugLog.logError(t);
        }

        return response;
    }

    protected abstract String getRequestType2();

    /**
     * Hook called with the decoded body before JSON parsing; does nothing by default.
     */
    protected void onRawResponse(String rawContent, Hashtable<String, Object> params) {}

    protected abstract ConfigKey getConfigKey();

    protected abstract T createResponse();

    /**
     * Missing fields default to status 0, errcode 1 and an empty error string.
     */
    protected void parseResponse(T response, JSONObject json, Map<String, Object> params) {
        final int status = json.optInt("status", 0);
        final int errCode = json.optInt("errcode", 1);
        final String errMsg = json.optString("error");

        response.status = status;
        response.errCode = errCode;
        response.error = errMsg;
    }

    private final class ResponseHandler implements ResponsePackage<Void> {

        private JSONObject responseJson = null;
        private Hashtable<String, Object> params = null;

        ResponseHandler(Hashtable<String, Object> params) {
            this.params = params;
        }

        public void parseJson(String response) throws JSONException {
            responseJson = new JSONObject(response);
        }

        /**
         * Empty or null data leaves responseJson null; otherwise the body is decoded as UTF-8,
         * shown to onRawResponse and then parsed, so an exception in onRawResponse also skips
         * parsing.
         */
        @Override
        public void setContext(byte[] data) {
            if (data != null && data.length > 0) {
                try {
                    String responseString = new String(data, "UTF-8");
                    onRawResponse(responseString, params);
                    parseJson(responseString);
                } catch (Throwable t) {
                    DebugLog.logError(t);
                }
            }
        }

        public void onResponse(Void result) {
        }

        @Override
        public void onContentException(int statusCode, String responseBody, int rspHeaderCode, byte[] errorResponse) {
        }

        @Override
        public void onHeaderException(int statusCode, String statusLine, int rspHeaderCode, Header[] headers) {
        }

        public JSONObject getJson() {
            return responseJson;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void getResponseData(Object data) {
            Void result = (Void) data;
            onResponse(result);
        }
    }

    /**
     * Carries the method, the config key and, for non-GET requests, the signed body entity; for
     * GET the entity stays null.
     */
    private static final class ProtocolRequest extends RequestPackage {

        private HttpEntity postEntity;

        private String requestType;
        private ConfigKey configKey;

        ProtocolRequest(String requestType, ConfigKey configKey) {
            this.requestType = requestType;
            this.configKey = configKey;
        }

        void setPostRequestEntity(HttpEntity entity) {
            postEntity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return configKey;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return postEntity;
        }

        @Override
        public String getRequestType() {
            return requestType;
        }

        @Override
        public String getRequestModuleName() {
            return "kuqun_protocol_base";
        }
    }
}
