/*
 * Fetches stream addresses for a group through a signed POST and returns them as an RtmpInfo. Both
 * fetch methods build the same base, group, member, token and app id parameters and sign them with
 * a seconds timestamp; fetchRtmpInfoWithMode also sends mode 1 and uses the mode endpoint, while
 * fetchRtmpInfo sends no mode and uses the plain one. RtmpAddrResponse parses the JSON reply into
 * the RtmpInfo and keeps the request's stats, which are attached to the result whether or not the
 * call succeeded.
 */
package com.zaltatro.android.kuqun.player.songlist;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.player.entity.RtmpInfo;
import com.zaltatro.common.apm.core.ApmResponseHandler;
import com.zaltatro.common.apm.core.stats.ApmStats;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetResponse;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RtmpAddressApi {


    public static RtmpInfo fetchRtmpInfoWithMode(int groupId, int mode) {
        RtmpInfo rtmpInfo = new RtmpInfo();
        // The response handler keeps the stats handed to it through setApmStats, and they are
        // read back from it after the request.
        RtmpAddrResponse response = new RtmpAddrResponse();
        // Everything, including reading the app id config, sits inside the try, so any failure is
        // logged in debug builds and the caller still gets an RtmpInfo, with status 0 if nothing
        // was parsed.
        try {
            Hashtable<String, Object> param = new Hashtable<>();
            param.putAll(KuQunUtils.getBaseParams());
            param.put("groupid", groupId);
            param.put("memberid", UserEnvironment.getUserId());
            param.put("token", UserEnvironment.getToken());
            // Sends mode 1, matching the mode-1 RtmpAddrRequest below.
            param.put("mode", 1);
            long ts = System.currentTimeMillis() / 1000;
            ConfigManager cm = ConfigManager.getInstance();
            long appid = Long.valueOf (cm.getConfig (ConfigKeys.KUQUN_APP_ID));
            param.put("appid", appid);
            // Signed with signParams, not the V2 variant LiveNotifyApi uses.
            Hashtable<String, Object> sign = SecureSignShareUtils.signParams(param, "SIGN_KEY_PLACEHOLDER", ts);

            RtmpAddrRequest request = new RtmpAddrRequest(1, sign);
            NetworkManager.getInstance().request(request, response);
            response.getResponseData(rtmpInfo);
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.e ("torahlog", e);
            }
        }
        // Runs after the try, so stats are attached even after a failed request; they are the
        // handler's default ApmStats unless setApmStats replaced them.
        rtmpInfo.setStats(response.stats);
        return rtmpInfo;
    }


    /**
     * Same flow as fetchRtmpInfoWithMode but without a mode parameter and with request mode 0,
     * which selects KUQUN_RTMP_ADDR.
     */
    public static RtmpInfo fetchRtmpInfo(int groupId, int mode) {
        RtmpInfo rtmpInfo = new RtmpInfo();
        RtmpAddrResponse response = new RtmpAddrResponse();
        try {
            Hashtable<String, Object> param = new Hashtable<>();
            param.putAll(KuQunUtils.getBaseParams());
            param.put("groupid", groupId);
            param.put("memberid", UserEnvironment.getUserId());
            param.put("token", UserEnvironment.getToken());
            long ts = System.currentTimeMillis() / 1000;
            ConfigManager cm = ConfigManager.getInstance();
            long appid = Long.valueOf (cm.getConfig (ConfigKeys.KUQUN_APP_ID));
            param.put("appid", appid);
            Hashtable<String, Object> sign = SecureSignShareUtils.signParams(param, "SIGN_KEY_PLACEHOLDER", ts);

            RtmpAddrRequest request = new RtmpAddrRequest(0, sign);
            NetworkManager.getInstance().request(request, response);
            response.getResponseData(rtmpInfo);
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.e ("torahlog", e);
            }
        }
        rtmpInfo.setStats(response.stats);
        return rtmpInfo;
    }

    private static class RtmpAddrRequest extends ProtocolBase {

        private Hashtable<String, Object> params;
        private final int mode;

        public RtmpAddrRequest(int mode, Hashtable<String, Object> params) {
            this.mode = mode;
            this.params = params;
        }

        public ConfigKey getConfigKey() {
            // Mode 1 selects the mode endpoint; any other value falls back to the plain address
            // endpoint.
            return mode == 1 ? AppConfigKeys.KUQUN_RTMP_ADDR_MODE : AppConfigKeys.KUQUN_RTMP_ADDR;
        }

        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toPostEntity(params);
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "GetRTMPAddrRequestPackage";
        }

    }

    private static class RtmpAddrResponse extends ApmResponseHandler<RtmpInfo> {

        /**
         * Starts non-null so the fetch methods attach a stats object even when setApmStats is
         * never called.
         */
        private ApmStats stats = new ApmStats();

        @Override
        public void getResponseData(Object data) {
            RtmpInfo rtmpInfo = (RtmpInfo) data;
            parseResponse(rtmpInfo);

        }

        /**
         * Reads the responseText held by the handler; a null RtmpInfo or empty text leaves
         * everything unchanged.
         */
        public void parseResponse(RtmpInfo rtmpInfo) {
            if (KGLog.DEBUG) {
                KGLog.i("torahlog GetRTMPAddrResponsePackage", "getResponseData --- jsonStr:" + responseText);
            }
            if (!TextUtils.isEmpty(responseText) && rtmpInfo != null) {
                try {
                    JSONObject json = new JSONObject(responseText);
                    rtmpInfo.setStatus(json.optInt("status"));
                    rtmpInfo.setErrcode(json.optInt("errcode"));
                    rtmpInfo.setError(json.optString("error", ""));
                    JSONObject data = json.optJSONObject("data");
                    // Timestamp, mode, effective time and urls are read only when data exists and
                    // status is 1; on status 0 only status, errcode and error are set, so urls
                    // stay null and getFirstUrl returns null.
                    if (data != null && rtmpInfo.status == 1) {
                        rtmpInfo.setTimestamp(data.optLong("timestamp", 0));
                        JSONObject info = data.optJSONObject("info");
                        if (info != null) {
                            JSONArray url = info.optJSONArray("url");
                            rtmpInfo.setEffectiveTime(info.optLong("effectivetime", 0));
                            rtmpInfo.setMode(info.optInt("mode", 0));
                            // An empty or missing url array leaves urls null rather than an empty
                            // list. For example info {"url":["a","b"],"mode":1} gives urls [a, b],
                            // isLiveMode true and getFirstUrl "a".
                            if (url != null && url.length() > 0) {
                                List<String> urls = new ArrayList<>();
                                for (int i = 0; i < url.length(); i++) {
                                    urls.add(url.optString(i));
                                }
                                rtmpInfo.setUrls(urls);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply keeps whatever fields were set before the exception.
                    if (KGLog.DEBUG) {
                        KGLog.e("toraherr", e);
                    }
                }
            }

        }

        public NetResponse.ResponseType getResponseType() {
            return NetResponse.ResponseType.JSON;
        }

        /**
         * Keeps the stats of this request, which the fetch methods attach to their result.
         */
        public void setApmStats(ApmStats stats) {
            this.stats = stats;
        }
    }
}
