/*
 * Sends a request for the current user to leave a group and reports whether the server answered
 * with status 1. requestExit assembles common parameters plus group, member, token and app id,
 * signs them, and form-encodes them into a POST body carried by ExitKuqunRequest, whose config key
 * supplies the URL. After NetworkManager.request, ExitResponseParser parses its responseJson into
 * the ExitResponse that decides the result.
 */
package com.zaltatro.android.kuqun.exitKuqun;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.parser.JsonResponseParser;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExitKuqunRequester {

    /**
     * Fields start at their Java defaults, so status stays 0 when nothing is parsed, and 0 reads
     * as failure.
     */
    public static class ExitResponse{
        public int errcode;
        public String error;
        public int status;//1=success 其他为失败
    }

    /**
     * Any exception while building, sending or parsing is logged, and the method returns false.
     * Otherwise the result is true only for status 1.
     */
    public boolean requestExit(long memberId, String nickName, int groupId){
        boolean success = false;
        ExitResponse exitResponse = new ExitResponse();
        try {
            UserInfo userInfo = EnvironmentHelper.getUserInfo();
            Hashtable<String, Object> requestParams = new Hashtable<>();
            requestParams.putAll(KuqunUtils2.getCommonParams());
            requestParams.put("groupid", groupId);
            requestParams.put("memberid", userInfo.userId);
            // The nickname is sent only when it is non-empty. Every other key is always present.
            if (!TextUtils.isEmpty(nickName)) {
                requestParams.put("nickname", nickName);
            }
            requestParams.put("token", userInfo.token);
            requestParams.put("appid", ScreenUtils.getAppId());
            // Signs using the current time. The returned table, not requestParams, supplies the
            // posted pairs.
            Hashtable p = SecureSignShareUtils.signParams(requestParams, "YOUR_SIGN_KEY", System.currentTimeMillis());
            List<NameValuePair> nvplist = new ArrayList();
            for (Map.Entry<String, Object> m : (Set<Map.Entry<String, Object>>) p.entrySet()) {
                String key = m.getKey();
                Object value = m.getValue();
                // Values are converted with String.valueOf because the form pairs carry only
                // strings, so the integer group id becomes its decimal text.
                nvplist.add(new BasicNameValuePair(key, String.valueOf(value)));
            }
            HttpEntity entity = new UrlEncodedFormEntity(nvplist, "UTF-8");
            ExitKuqunRequest request = new ExitKuqunRequest(entity);
            ResponseCallback cb = new ExitResponseParser();
            NetworkManager.getInstance().request(request,cb);
            // Copies the parsed fields into exitResponse. If no JSON was received, the fields keep
            // their defaults and the result is false.
            cb.getResponseData(exitResponse);
        } catch (Exception e) {
            DebugLog.printException(e);
            return false;
        }
        if(exitResponse.status == 1){
            success = true;
        }
        return success;
    }

    private static class ExitKuqunRequest extends BaseRequest{

        private HttpEntity entity;

        public ExitKuqunRequest(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            // The request URL comes from this config key rather than from the request itself.
            return AppConfigKeys.KUQUN_EXIT_GROUP_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return this.entity;
        }

        @Override
        public String getRequestModuleName() {
            return "ExitKuqunProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    private static class ExitResponseParser extends JsonResponseParser<ExitResponse> {

        @Override
        public void getResponseData(Object o) {
            // Casts the untyped argument. In requestExit it is always an ExitResponse, and any
            // exception there is caught by requestExit.
            parse((ExitResponse) o);
        }

        public void parse(ExitResponse o) {
            // An empty response or a null target leaves the object untouched. The opt getters fall
            // back to 0 and an empty error when keys are absent, and malformed JSON is logged
            // without rethrowing.
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            if (o == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseJson);
                o.status = jsonObject.optInt("status");
                o.errcode = jsonObject.optInt("errcode");
                o.error = jsonObject.optString("error", "");
            } catch (Exception e) {
                DebugLog.printException(e);
            }
        }
    }

}
