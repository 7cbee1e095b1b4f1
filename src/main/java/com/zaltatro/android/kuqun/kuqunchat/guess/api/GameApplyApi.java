/*
 * Starts a guess-song game with two signed calls that share one endpoint and differ only in the
 * type parameter. submitGameApply sends type 1 with the round settings, and confirmGameApply sends
 * type 2 with an apply_id. Both run a fresh GameApplyRequest synchronously through NetworkManager.
 * GameApplyHandler parses the reply, including the game id from the data object, into a
 * GameApplyResult, and the handler's APM trace is attached to it.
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

public class GameApplyApi {

    /**
     * 第一次提交开始猜歌
     */
    public GameApplyResult submitGameApply(long memberId, int roomId, int total,
                                           int needs, int coins) {
        GameApplyResult result = new GameApplyResult();
        GameApplyRequest request = new GameApplyRequest();
        GameApplyHandler handler = new GameApplyHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("total", total);
        params.put("needs", needs);
        params.put("coins", coins);
        params.put("type", 1);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        // The timestamp and signature are taken here, after all parameters are in place.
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

    /**
     * 第二次提交确认可以开始猜歌
     */
    public GameApplyResult confirmGameApply(long memberId, long applyId, int roomId) {
        GameApplyResult result = new GameApplyResult();
        GameApplyRequest request = new GameApplyRequest();
        GameApplyHandler handler = new GameApplyHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("apply_id", applyId);
        params.put("type", 2);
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

    /**
     * gameId stays null when no reply was parsed or the reply has no data object, and is an empty
     * string when data lacks gameid.
     */
    public static class GameApplyResult {
        public int status;
        public int errcode;
        public String error;
        public String gameId;
        public ApmInfo trace;
    }

    private static class GameApplyHandler extends ApmResponseHandler<GameApplyResult> {
        private ApmInfo apmInfo;

        @Override
        public void getResponseData(Object o) {
            parseResponse((GameApplyResult) o);
        }

        /**
         * Skips parsing when the reply is empty or result is null. status, errcode and error are
         * set before data is examined, so a reply without a data object still reports its status.
         * Any exception during parsing is printed, and fields already set stay in place.
         */
        public void parseResponse(GameApplyResult result) {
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

                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    result.gameId = dataObj.optString("gameid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setApmInfo(ApmInfo apmInfo) {
            this.apmInfo = apmInfo;
        }
    }

    /**
     * A GET request without a body on the caigeBegin config key, shared by both steps, with APM
     * tracking enabled.
     */
    private static class GameApplyRequest extends BaseRequest implements ApmTrackable {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeBegin;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongModule";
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
