/*
 * Queries the server with a member id through a signed GET request and parses the reply into a
 * FollowAnchorsResult. The result holds the status fields, a total and a list of user ids.
 * fetchFollowAnchors merges memberid with the common parameters and signs them. It then sends the
 * request with a FollowAnchorsResponseHandler and calls parseResponse on the same result. Unlike
 * the banner and group fetchers, it returns the result object even when the request throws.
 */
package com.zaltatro.android.kuqun.main.network;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAnchorsFetcher {

    /**
     * 获取关注群主信息
     *
     * @param queryUid 需要查询的userId
     */
    public FollowAnchorsResult fetchFollowAnchors(long queryUid) {

        // The same object is returned on success, on an exception and on an empty reply. Callers
        // therefore never get null, but they may see default fields, with uids left null.
        FollowAnchorsResult result = new FollowAnchorsResult();
        FollowAnchorsRequest request = new FollowAnchorsRequest();
        FollowAnchorsResponseHandler responseHandler = new FollowAnchorsResponseHandler();

        Hashtable<String, Object> tempParams = new Hashtable<>(2);
        tempParams.put("memberid", queryUid);
        // The common parameters are added after memberid, so a common entry with the key memberid
        // would replace the queried id.
        tempParams.putAll(KuqunUtils2.getCommonParams(true, true, false, true, true));
        // The signer receives the complete table and the current time, so every entry must be in
        // place before this call.
        Hashtable<String, Object> params = SecureSignShareUtils
                .getSignedParams(tempParams, "YOUR_SIGN_KEY", System.currentTimeMillis());
        request.setParams(params);

        try {
            NetworkManager.getInstance().request(request, responseHandler);
            responseHandler.parseResponse(result);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return result;
    }

    /**
     * GET request with no body, addressed by the memberFollowAnchors config key.
     */
    private class FollowAnchorsRequest extends BaseRequest {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.memberFollowAnchors;
        }

        @Override
        public String getRequestModuleName() {
            return "kuqunFollowAnchors";
        }

    }

    private class FollowAnchorsResponseHandler extends BaseResponseHandler<FollowAnchorsResult> {

        @Override
        public void getResponseData(Object responseData) {
            FollowAnchorsResult result = null;
            if (responseData != null)
                result = (FollowAnchorsResult) responseData;

            parseResponse(result);
        }

        /**
         * The status fields are set whatever the status value is. total and uids are read only
         * when data is a JSON object.
         */
        public void parseResponse(FollowAnchorsResult result) {
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            try {
                JSONObject data = new JSONObject(responseJson);

                result.status = data.optInt("status");
                result.errorCode = data.optInt("errcode");
                result.error = data.optString("error");
                JSONObject responseData = data.optJSONObject("data");
                if (responseData != null) {
                    result.total = responseData.optInt("total");
                    JSONArray uids = responseData.optJSONArray("uids");
                    // uids stays null when the array is missing or empty. Otherwise it becomes a
                    // list, which can still end up empty.
                    if (uids != null && uids.length() > 0) {
                        result.uids = new ArrayList<>();
                        for (int i = 0; i < uids.length(); i++) {
                            // Entries that read as 0 through optInt are skipped, and this includes
                            // non-numeric ones. The rest are stored using optLong. Example: [0,
                            // 15, "x"] stores only 15.
                            if (uids.optInt(i) != 0) {
                                result.uids.add(uids.optLong(i));
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Plain holder filled by parseResponse. uids is null unless the reply carried a non-empty uids
     * array.
     */
    public static class FollowAnchorsResult {
        public int status;
        public int errorCode;
        public String error;
        public int total;
        public List<Long> uids;
    }


}
