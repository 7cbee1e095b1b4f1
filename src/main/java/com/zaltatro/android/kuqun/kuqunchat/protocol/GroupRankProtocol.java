/*
 * Requests a group's rank status over a number of days and copies the JSON reply into a
 * RankResult. fetchRank builds signed GET parameters and hands a RankRequest and a
 * RankResponseHandler to NetworkManager. It then asks the handler to parse the body it stored.
 * setContext is where the handler keeps that body as JSON, and parseRankResponse does nothing
 * until it has happened. A null return means parameter building or the request threw; a non-null
 * result can still hold failure codes, which RankResult.isSuccess checks.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GroupRankProtocol {

    /**
     * Parsing runs after NetworkManager.request returns, so the result is filled only if the body
     * reached setContext by then; otherwise its fields keep their initial values.
     */
    public RankResult fetchRank(int groupId, int days) {
        // Note the argument order: buildRankParams takes days first, then groupId.
        Hashtable<String, Object> params = buildRankParams(days, groupId);
        if (params == null) {
            return null;
        }
        GroupRankProtocol.RankResponseHandler responseHandler = new GroupRankProtocol.RankResponseHandler();
        RankRequest request = new RankRequest();
        request.setParams(params);

        try {
            final RankResult result = new RankResult();
            NetworkManager.getInstance().request(request, responseHandler);
            responseHandler.parseRankResponse(result);
            return result;
        } catch (Throwable e) {
            DebugLog.printThrowable(e);
            return null;
        }
    }

    /**
     * Merges the common params, then adds group, days, type 1, user id, app id and token before
     * signing the table. Any throw, for example a null user info, is logged and turns into a null
     * return.
     */
    private static Hashtable<String, Object> buildRankParams(final int days, final int groupId) {
        try {
            // The time is taken before the table is built and is passed to the signer as its
            // timestamp.
            long dt = System.currentTimeMillis();
            Hashtable hashtable = new Hashtable();
            UserInfo userInfo = EnvironmentHelper.getUserInfo();

            hashtable.putAll(KuqunUtils2.getCommonParams());
            hashtable.put("groupid", groupId);
            hashtable.put("days", days);
            hashtable.put("type", 1);
            hashtable.put("memberid", userInfo.userId);
            hashtable.put("appid", ScreenUtils.getAppId());
            hashtable.put("token", userInfo.token);

            return SecureSignShareUtils.signParams(hashtable, "YOUR_SIGN_KEY", dt);
        } catch (Throwable e) {
            DebugLog.printThrowable(e);
        }
        return null;
    }

    public class RankResponseHandler implements ResponseHandler<RankResult> {
        /**
         * Stays null until setContext decodes a valid UTF-8 JSON body; a body that fails to decode
         * leaves it null.
         */
        private JSONObject responseJson;

        public RankResponseHandler() {
        }

        @Override
        public void getResponseData(Object object) {
            // The argument must be a RankResult, or the cast throws ClassCastException.
            parseRankResponse((RankResult)object);
        }

        public void setContext(byte[] contextByte) {
            try {
                final String contextStr = new String(contextByte, "UTF-8");
                responseJson = new JSONObject(contextStr);
            } catch (Throwable e) {
                DebugLog.printThrowable(e);
            }
        }

        public void parseRankResponse(final RankResult result) {
            if (responseJson == null || result == null) {
                return;
            }
            try {
                // The top-level status becomes 0 when absent, so a reply without it never passes
                // isSuccess.
                result.status = responseJson.optInt("status", 0);
                result.errcode = responseJson.optInt("errcode", 0);
                result.error = responseJson.optString("error");
                JSONObject json = responseJson.optJSONObject("data");
                // Without a data object the data fields keep their initial values: coins, exchange
                // and ranking stay -1, and gap and rankStatus stay 0.
                if (json != null) {
                    result.coins = json.optInt("coins", -1);
                    result.exchange = json.optInt("exchange", -1);
                    result.ranking = json.optInt("ranking", -1);
                    result.gap = json.optInt("gap", -1);
                    // The data object's own status goes to rankStatus and is kept apart from the
                    // top-level status.
                    result.rankStatus = json.optInt("status", -1);
                }

            } catch (Throwable e) {
                DebugLog.printThrowable(e);
            }
        }

        /**
         * Header and content errors are ignored here, so the result simply keeps whatever
         * parseRankResponse could set.
         */
        public void onHeaderException(int errCode, String cm, int ct, Header[] headers) {
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        public void onContentException(final int errCode, final String cm, final int ct, final byte[] responsebody) {
        }
    }

    /**
     * A GET request with no body; its parameters come from setParams in fetchRank.
     */
    private static final class RankRequest extends BaseRequest {
        RankRequest() {
        }

        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.rankGroupStatus;
        }

        public String getRequestModuleName() {
            return "kuqun_rank";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }
    }

    public static final class RankResult {
        public int status;
        public int errcode;
        public String error;
        public int coins = -1;
        public int exchange = -1;
        public int ranking = -1;
        public int gap;
        public int rankStatus;

        /**
         * For example, status 1 with errcode 0 gives true, status 1 with errcode 5 gives false,
         * and a null result gives false.
         */
        public static boolean isSuccess(final RankResult result) {
            return result != null && result.status == 1 && result.errcode == 0;
        }
    }
}
