/*
 * Tells the server that a group's live session turned on or off and returns the server's status
 * and error code. notifyLive gathers base parameters, member id, token and the configured app id,
 * signs them with signParamsV2 and a seconds timestamp, and posts them through NotifyRequest,
 * whose endpoint depends on the live flag. NotifyResponse parses the JSON reply into the
 * KuqunResult and stores any stats it receives into the outer apmStats field, which getApmStats
 * exposes.
 */
package com.zaltatro.android.kuqun.player.songlist;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.apm.core.ApmResponseHandler;
import com.zaltatro.common.apm.core.stats.ApmStats;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetResponse;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveNotifyApi {

    public KuqunResult notifyLive(int groupId, boolean live) {
        KuqunResult result = new KuqunResult();
        Hashtable<String, Object> param = new Hashtable<>();
        param.putAll(KuQunUtils.getBaseParams());

        param.put("groupid", groupId);
        param.put("memberid", UserEnvironment.getUserId());
        param.put("token", UserEnvironment.getToken());
        long ts = System.currentTimeMillis() / 1000;

        ConfigManager cm = ConfigManager.getInstance();
        // Runs before the try block, so a missing or non-numeric app id config throws
        // NumberFormatException to the caller instead of yielding a result.
        long appid = Long.valueOf (cm.getConfig (ConfigKeys.KUQUN_APP_ID));
        param.put("appid", appid);
        Hashtable<String, Object> sign = SecureSignShareUtils.signParamsV2(param, "SIGN_KEY_PLACEHOLDER", ts);

        NotifyRequest request = new NotifyRequest(sign, live);

        NotifyResponse response = new NotifyResponse();
        // A fresh ApmStats per call, so getApmStats never returns the previous call's stats; the
        // handler may replace it during the request.
        apmStats = new ApmStats();
        // Failures are printed and swallowed; the result then keeps status 0 and errcode 0.
        try {
            NetworkManager.getInstance().request(request, response);
            response.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the stats of the most recent notifyLive call only.
     */
    private ApmStats apmStats;

    public ApmStats getApmStats() {
        return apmStats;
    }

    private class NotifyRequest extends ProtocolBase {

        private boolean live;
        private Hashtable<String, Object> params;

        public NotifyRequest(Hashtable<String, Object> params, boolean live) {
            this.params = params;
            this.live = live;
        }

        public ConfigKey getConfigKey() {
            return live ? AppConfigKeys.KUQUN_LIVE_NOTIFY_ON : AppConfigKeys.KUQUN_LIVE_NOTIFY_OFF;
        }

        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toPostEntity(params);
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "KuqunLiveNofity";
        }

    }

    private class NotifyResponse extends ApmResponseHandler<KuqunResult> {

        @Override
        public void getResponseData(Object data) {
            KuqunResult result = (KuqunResult) data;
            parseResponse(result);
        }

        public void parseResponse(KuqunResult result) {
            // An empty reply leaves the result untouched; optInt yields 0 for missing keys, so
            // {"status":1} gives status 1 and errcode 0.
            if (!TextUtils.isEmpty(responseText)) {
                try {
                    JSONObject json = new JSONObject(responseText);
                    result.status = json.optInt("status");
                    result.errcode = json.optInt("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public NetResponse.ResponseType getResponseType() {
            return NetResponse.ResponseType.JSON;
        }

        /**
         * As a non-static inner class, this writes the enclosing LiveNotifyApi's apmStats field.
         */
        public void setApmStats(ApmStats stats) {
            apmStats = stats;
        }
    }
}
