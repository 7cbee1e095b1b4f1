/*
 * Fetches one page of groups for a category tab, optionally narrowed to a sub tab, together with
 * an optional recommended list. fetchList derives the effective type and fills the request table
 * from the tab info, location, paging and common parameters. It signs the table, sends a GET
 * through NetworkManager, and parses the callback's responseBody as soon as request returns. A
 * request that throws is logged and the result comes back with only the fields the parser set, if
 * any.
 */
package com.zaltatro.android.kuqun.main.network;

import android.text.TextUtils;

import com.zaltatro.android.common.request.BaseRequestCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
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

public class ClassifyListFetcher {
    /**
     * Defaults imageType to 1.
     */
    public ClassifyListResult fetchList(ClassifyTabRequestInfo requestInfo, int subTabId, int type, int page, int pageSize) {
        return fetchList(requestInfo, subTabId, type, page, pageSize, 1);
    }

    public ClassifyListResult fetchList(ClassifyTabRequestInfo requestInfo, int subTabId, int type,
                                        int page, int pageSize, int imageType) {
        ClassifyListResult result = new ClassifyListResult();

        ClassifyListRequest request = new ClassifyListRequest();
        ClassifyListCallback callback = new ClassifyListCallback();

        Hashtable<Object, Object> hashtable = new Hashtable<>();

        // 没有二级tab时使用一级tab的type
        if (subTabId == 0) {
            // The type argument counts only when a sub tab is chosen. For example, subTabId 0 on a
            // tab with tabType 3 sends type 3, whatever was passed.
            type = requestInfo.tabType;
        }

        // type为3时才带上位置参数
        boolean isNearby = type == 3;

        hashtable.put("tab_id", requestInfo.tabId);
        hashtable.put("sub_tab_id", subTabId);
        hashtable.put("type", type);
        // adcode, longitude and latitude are always sent. Any type other than 3 sends them as 0
        // and 0.0, so the location in requestInfo is not used.
        hashtable.put("adcode", isNearby ? requestInfo.adcode : 0);
        hashtable.put("longitude", isNearby ? requestInfo.longitude : 0.0);
        hashtable.put("latitude", isNearby ? requestInfo.latitude : 0.0);
        hashtable.put("img_t", imageType);
        hashtable.put("cli", 1);
        hashtable.put("userid", EnvironmentHelper.getUserId());


        // Only exactly 0 becomes the default of 20. Any other value, negative ones included, is
        // sent as given.
        if (pageSize == 0) {
            hashtable.put("pagesize", 20);
        } else {
            hashtable.put("pagesize", pageSize);
        }

        // Pages start at 1, so a page of 0 or less requests page 1.
        hashtable.put("page", page <= 0 ? 1 : page);

        // Only type 2 adds recomm=1. Other types send no recomm field.
        if (type == 2) {
            hashtable.put("recomm", 1);
        }


        // Merges the shared parameters for this request into the table. Keys in the returned map
        // replace same-named keys set above.
        hashtable.putAll(KuqunUtils2.getCommonParams(true, true, false, true, false));

        // Signing comes last, so every parameter, including the common ones, is in the table
        // passed to sign. The current time is passed too, so each call's signed table differs.
        Hashtable signature = SecureSignShareUtils.sign(hashtable, null, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());

        request.setParams(signature);

        try {
            NetworkManager networkManager = NetworkManager.getInstance();
            networkManager.request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        // Runs even after a failed request. With no body, the parser returns at once and the
        // result keeps its defaults.
        callback.parseResponse(result);

        return result;
    }

    private class ClassifyListRequest extends BaseRequest {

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
            return KuqunConfigKeys.findTab;
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunMainGetListFromTab";
        }
    }

    private class ClassifyListCallback extends BaseRequestCallback<ClassifyListResult> {

        @Override
        public void getResponseData(Object response) {
            parseResponse((ClassifyListResult) response);
        }

        /**
         * Fills result in place from responseBody. An empty body leaves result untouched.
         */
        public void parseResponse(ClassifyListResult result) {
            if (TextUtils.isEmpty(this.responseBody)) {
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

                // A status of 0 stops parsing after status, errcode and error are copied, so list
                // and recommendList are not set.
                if (status == 0) {
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }

                // Without an info array, the recommend array is not read either, even if present.
                JSONArray info = data.optJSONArray("info");
                if (info == null) {
                    return;
                }

                result.list = SearchResultParser.parseMiniChildBeans(info);

                // recommend is optional. When it is absent, recommendList is left as it was.
                JSONArray recommend = data.optJSONArray("recommend");
                if (recommend != null) {
                    result.recommendList = SearchResultParser.parsePositionedBeans(recommend);
                }

            } catch (JSONException e) {
                DebugLog.e(e);
            }

        }
    }
}
