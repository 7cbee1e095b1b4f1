/*
 * Fetches one page of live groups the current user follows, along with the total count.
 * fetchFollowedLive fills a table with the user id, paging, image type and common parameters,
 * signs it and sends a GET through NetworkManager. It then parses the callback's responseBody into
 * a FollowedLiveResult once request returns. A request that throws is only logged, so the caller
 * always gets a result object, possibly with default fields.
 */
package com.zaltatro.android.kuqun.main.network;

import android.text.TextUtils;

import com.zaltatro.android.common.request.BaseRequestCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.FollowedLiveResult;
import com.zaltatro.android.kuqun.search.request.SearchResultParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowedLiveFetcher {
    /**
     * Defaults imageType to 1.
     */
    public FollowedLiveResult fetchFollowedLive(int page, int pageSize) {
        return fetchFollowedLive(page, pageSize, 1);
    }

    public FollowedLiveResult fetchFollowedLive(int page, int pageSize, int imageType) {

        FollowedLiveResult result = new FollowedLiveResult();

        FollowedLiveRequest request = new FollowedLiveRequest();
        FollowedLiveCallback callback = new FollowedLiveCallback();

        Hashtable<String, Object> params = new Hashtable<>();

        params.put("memberid", EnvironmentHelper.getUserId());

        // Any size of 0 or less becomes 20. For example, -1 sends pageSize 20. This key is spelled
        // pageSize, unlike pagesize in the tab list request.
        if (pageSize <= 0) {
            params.put("pageSize", 20);
        } else {
            params.put("pageSize", pageSize);
        }

        // Pages here are clamped to 0 or more, not 1. For example, -3 sends page 0.
        params.put("page", page <= 0 ? 0 : page);
        params.put("img_t", imageType);

        // Adds the shared parameters with this request's own flag set. Same-named keys from the
        // common map replace those set above.
        params.putAll(KuqunUtils2.getCommonParams(true, true, false, false, false));

        // Signs after every parameter is in the table, using the current time, and the signed
        // table is what gets sent.
        Hashtable<Object, Object> signature = SecureSignShareUtils.sign(params, null, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());

        request.setParams(signature);

        try {
            NetworkManager networkManager = NetworkManager.getInstance();
            networkManager.request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        // Runs even when request threw. With no body, the parser returns at once and the result
        // keeps its defaults.
        callback.parseResponse(result);

        return result;
    }

    private class FollowedLiveRequest extends BaseRequest {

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
            return KuqunConfigKeys.followedLive;
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunGetFollowedLive";
        }
    }

    private class FollowedLiveCallback extends BaseRequestCallback<FollowedLiveResult> {

        @Override
        public void getResponseData(Object response) {
            parseResponse((FollowedLiveResult) response);
        }

        /**
         * Fills result in place from responseBody. An empty body leaves every field unchanged.
         */
        public void parseResponse(FollowedLiveResult result) {
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int status = jsonObject.optInt("status");
                int errcode = jsonObject.optInt("errcode");
                String error = jsonObject.optString("error");

                result.status = status;
                result.errcode = errcode;
                result.error = error;

                // Status 0 stops after status, errcode and error are copied, so total and list
                // stay unset.
                if (status == 0) {
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");

                if (data == null) {
                    return;
                }

                // total is read before info, so a response with data but no info array still
                // reports its total.
                result.total = data.optInt("total");

                JSONArray info = data.optJSONArray("info");

                // Without an info array, list is left as it was while total is already set.
                if (info == null) {
                    return;
                }

                result.list = SearchResultParser.parseMiniChildBeans(info);
            } catch (JSONException e) {
                DebugLog.e(e);
            }

        }
    }
}
