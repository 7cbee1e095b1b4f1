/*
 * Reports a player's answer in a guess-song game and reads back the server's status. reportAnswer
 * signs the parameters for POST and passes the signed table to a ReportRequest, which turns it
 * into the request body. It then runs the request synchronously through NetworkManager with a
 * ReportHandler, which parses the reply into a ReportResult and holds the APM trace that is copied
 * onto it.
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

public class ReportApi {

    /**
     * 上报答题结果，签名后的参数以 POST 方式提交
     */
    public ReportResult reportAnswer(long memberId, int roomId,
                               String gameId, int selectedId, int selectedPos) {
        ReportResult result = new ReportResult();

        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("gameid", gameId);
        params.put("qus_seq", selectedId);
        params.put("ans_seq", selectedPos);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        // Signed with signPostParams, matching the POST body that ReportRequest builds from this
        // same table.
        Hashtable<String, Object> md5Params = SecureSignShareUtils.signPostParams(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());

        ReportRequest request = new ReportRequest(md5Params);
        ReportHandler handler = new ReportHandler();
        try {
            NetworkManager.getInstance().execute(request, handler);
            handler.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.trace = handler.apmInfo;
        return result;
    }

    public static class ReportResult {
        public int status;
        public int errcode;
        public String error;
        public ApmInfo trace;
    }

    private class ReportHandler extends ApmResponseHandler<ReportResult> {
        private ApmInfo apmInfo;

        @Override
        public void getResponseData(Object o) {
            parseResponse((ReportResult) o);
        }

        /**
         * Leaves result untouched on an empty reply or a null result; otherwise fills status,
         * errcode and error, with error defaulting to an empty string.
         */
        public void parseResponse(ReportResult result) {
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
     * Keeps the signed table and returns it as the body from getPostRequestEntity. It uses the
     * caigeRpt config key and opts into APM tracking.
     */
    private static class ReportRequest extends BaseRequest implements ApmTrackable {
        private Hashtable<String, Object> params;

        public ReportRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeRpt;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongReport";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toPostEntity(params);
        }

        @Override
        public boolean isApmTrackEnabled() {
            return true;
        }
    }
}
