/*
 * Submits a report against a group and returns the outcome. submitInform collects the parameters,
 * signs them with the current time, sends them as a UTF-8 form body in an InformRequest POST, and
 * lets InformResponseHandler decode the response bytes and parse the JSON into an InformResult.
 * Any failure along the way is logged, and the caller still gets a result holding whatever fields
 * were set before it.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InformProtocol {

    /**
     * 提交举报
     */
    public InformResult submitInform(long memberId, int groupId, int type) {
        // A new InformResult is returned in every case. If an exception occurs, status and
        // errorCode stay 0 and errorMessage stays null unless parsing has already set them, so
        // callers must check status rather than expect an exception.
        InformResult informResult = new InformResult();
        try {
            Hashtable<String, Object> parameters = new Hashtable<>();
            parameters.put("plat", 0);
            parameters.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));
            parameters.put("groupid", groupId);
            parameters.put("memberid", memberId);
            parameters.put("type", type);

            long now = System.currentTimeMillis();

            // Signing takes the parameters, a key string and the current time in milliseconds, and
            // returns the map that is sent. Each value goes out in its String.valueOf form, for
            // example groupId 12 as "12".
            Hashtable<String, Object> signatureargs = SecureSignShareUtils.signParams(parameters, "SIGN_KEY_PLACEHOLDER", now);
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, Object> entry : signatureargs.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                pairs.add(new BasicNameValuePair(key, String.valueOf(val)));
            }
            UrlEncodedFormEntity params = new UrlEncodedFormEntity(pairs, "UTF-8");
            InformRequest hashReq = new InformRequest(params);
            InformResponseHandler handler = new InformResponseHandler();
            // After the request call, the handler is asked to write the response body it holds
            // into informResult; nothing is read from the request call itself.
            NetworkManager.getInstance().request(hashReq, handler);
            handler.getResponseData(informResult);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return informResult;
    }

    /**
     * 举报请求
     */
    private static class InformRequest extends BaseRequest {
        /**
         * Prebuilt form entity, returned as the POST body together with a fixed module name and
         * config key.
         */
        private HttpEntity body;

        public InformRequest(HttpEntity body) {
            this.body = body;
        }

        @Override
        public String getRequestModuleName() {
            return "InformGroupProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_INFORM_GROUP;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return body;
        }
    }


    /**
     * 举报结果
     */
    public static class InformResult {
        public int status = 0;//1：成功
        public int errorCode = 0;
        public String errorMessage;//错误描述
    }

    /**
     * 举报结果解析
     */
    private static class InformResponseHandler implements ResponsePackage<InformResult> {

        /**
         * Decoded response text. It stays null when no bytes or an empty array arrive, or when
         * decoding fails.
         */
        private String responseBody;

        @Override
        public void setContext(byte[] context) {
            if (context != null && context.length > 0) {
                try {
                    responseBody = new String(context, "UTF-8");
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
            }
        }

        /**
         * Leaves result untouched on an empty body, a null result or invalid JSON. A missing
         * status or errcode reads as 0, and a missing error reads as an empty string.
         */
        public void parseResponse(InformResult result) {
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject object = new JSONObject(responseBody);
                result.status = object.optInt("status");
                result.errorCode = object.optInt("errcode");
                result.errorMessage = object.optString("error", "");
            } catch (Exception e) {
                DebugLog.printException(e);
            }
        }

        @Override
        public void onContentException(int msgCode, String msg, int msgCount, byte[] context) {

        }

        @Override
        public void onHeaderException(int msgCode, String msg, int msgCount, Header[] headers) {

        }

        @Override
        public void getResponseData(Object result) {
            parseResponse((InformResult) result);
        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.JSON;
        }


    }
}
