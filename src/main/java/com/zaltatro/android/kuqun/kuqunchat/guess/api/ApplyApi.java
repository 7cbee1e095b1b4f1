/*
 * Sends the guess-song sign-up and cancel calls and reads back the server's status. Each public
 * method builds a parameter table, merges in the shared client parameters, signs it with the
 * current time, and runs a fresh ApplyRequest synchronously through NetworkManager with a fresh
 * ApplyHandler. The handler then parses its stored response text into an ApplyResult, and its APM
 * trace is copied onto that result. Nothing is shared between calls.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.api;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.apm.network.ApmResponseHandler;
import com.zaltatro.common.apm.network.data.ApmInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ApmTrackable;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ApplyApi {

    /**
     * 发起报名
     */
    public ApplyResult applyForSong(long memberId, int roomId, int total, int needs, int coins) {
        ApplyResult result = new ApplyResult();
        ApplyRequest request = new ApplyRequest();
        ApplyHandler handler = new ApplyHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("total", total);
        params.put("needs", needs);
        params.put("coins", coins);
        params.put("cancel", 0);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        // Every parameter must already be in params at this point, because the signed table built
        // here is the one the request carries.
        Hashtable<String, Object> md5Params = SecureSignShareUtils.signGetParams(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
        request.setParams(md5Params);
        try {
            NetworkManager.getInstance().execute(request, handler);
            handler.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied even after a failure, and null if setApmInfo was never called on this handler.
        result.trace = handler.apmInfo;
        return result;
    }

    /**
     * 取消报名申请
     */
    public ApplyResult cancelApply(long memberId, int roomId) {
        ApplyResult result = new ApplyResult();
        ApplyRequest request = new ApplyRequest();
        ApplyHandler handler = new ApplyHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("cancel", 1);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        Hashtable<String, Object> md5Params = SecureSignShareUtils.signGetParams(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
        request.setParams(md5Params);
        try {
            NetworkManager.getInstance().execute(request, handler);
            handler.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.trace = handler.apmInfo;
        return result;
    }

    public static class ApplyResult {
        public int status;
        public int errcode;
        public String error;
        public ApmInfo trace;
    }

    private static class ApplyHandler extends ApmResponseHandler<ApplyResult> {
        private ApmInfo apmInfo;

        @Override
        public void getResponseData(Object o) {
            parseResponse((ApplyResult) o);
        }

        /**
         * Leaves the result untouched when the response text is empty or the result is null. Text
         * that isn't valid JSON is printed and changes nothing. Missing fields read as 0, and
         * error reads as an empty string.
         */
        public void parseResponse(ApplyResult result) {
            if (TextUtils.isEmpty(responseString)) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseString);
                result.status = json.optInt("status");
                result.errcode = json.optInt("errcode");
                result.error = json.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setApmInfo(ApmInfo apmInfo) {
            this.apmInfo = apmInfo;
        }
    }

    /**
     * A GET request with no body, whose address comes from the caigeApply config key; it opts into
     * APM tracking.
     */
    private static class ApplyRequest extends BaseRequest implements ApmTrackable {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeApply;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongApply";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public boolean isApmTrackEnabled() {
            return true;
        }
    }

}
