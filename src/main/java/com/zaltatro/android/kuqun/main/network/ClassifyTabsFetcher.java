/*
 * Fetches the category tab tree, each top tab with its optional child tabs, plus a server
 * timestamp. fetchTabs sends a GET with platform, version, app id and fixed flags, signed by
 * signBasic, with the _t entry removed from the signed table before sending. Unlike the list
 * fetchers, sending and parsing share one try block, so any exception makes fetchTabs return null
 * instead of a result. Parsing also passes the timestamp to PKManager.initCountdown whenever a
 * data object is present.
 */
package com.zaltatro.android.kuqun.main.network;

import android.text.TextUtils;

import com.zaltatro.android.common.request.BaseRequestCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunTabsResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyTabsFetcher {
    public KuQunTabsResult fetchTabs() {

        KuQunTabsResult result = new KuQunTabsResult();

        ClassifyTabsRequest request = new ClassifyTabsRequest();
        ClassifyTabsCallback requestCallback = new ClassifyTabsCallback();

        Hashtable<String, Object> params = new Hashtable<>(2);

        params.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));

        // The app id is cast to long before it goes into the table.
        params.put("appid", (long) ScreenUtils.getAppId());
        params.put("filter", 1);
        params.put("cli", 1);


        // Signs the five parameters with the current time. The table that is sent is the one
        // signBasic returns, not params.
        Hashtable<String, Object> hashtable = SecureSignShareUtils.signBasic(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
        // Drops _t from the signed table, so the request is sent without that entry.
        hashtable.remove("_t");

        request.setParams(hashtable);

        try {
            NetworkManager networkManager = NetworkManager.getInstance();
            networkManager.request(request, requestCallback);
            // Parsing sits inside the try, so a runtime error while parsing also leads to the null
            // return below.
            requestCallback.parseResponse(result);
        } catch (Exception e) {
            DebugLog.e(e);
            // Callers get null only when an exception escapes request or parsing. Otherwise they
            // get a result, even an empty one.
            return null;
        }

        return result;
    }

    private class ClassifyTabsCallback extends BaseRequestCallback<KuQunTabsResult> {

        @Override
        public void getResponseData(Object response) {
            parseResponse((KuQunTabsResult) response);
        }

        /**
         * Parses tabs whatever the status value is, unlike the list fetchers, which stop on status
         * 0. An empty body leaves result untouched.
         */
        public void parseResponse(KuQunTabsResult result) {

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

                // Without a data object, neither the tabs nor the timestamp are read, and
                // initCountdown is not called.
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    JSONArray jsonArray = jsonData.optJSONArray("info");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            // Non-object entries in info are skipped, so result.tabs can hold
                            // fewer tabs than the array's length.
                            if (jsonObject1 == null) {
                                continue;
                            }

                            KuQunClassifyTabInfo tabInfo = new KuQunClassifyTabInfo();
                            tabInfo.id = jsonObject1.optInt("id");
                            tabInfo.name = jsonObject1.optString("name");
                            tabInfo.isDefault = jsonObject1.optInt("is_default");
                            tabInfo.type = jsonObject1.optInt("type");
                            tabInfo.isAlert = jsonObject1.optInt("is_alert");
                            tabInfo.show = jsonObject1.optInt("show");
                            tabInfo.module = jsonObject1.optInt("module");

                            JSONArray jsonArray1 = jsonObject1.optJSONArray("children");
                            // children is created only when the array has at least one entry.
                            // Otherwise the tab's children field is left as it was.
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                tabInfo.children = new ArrayList<>();
                                for (int j = 0; j < jsonArray1.length(); ++j) {
                                    JSONObject jsonObject2 = jsonArray1.optJSONObject(j);
                                    if (jsonObject2 == null) {
                                        continue;
                                    }

                                    KuQunClassifyChildTabInfo childTabInfo = new KuQunClassifyChildTabInfo();
                                    // Each child records its parent's id. For example, tab 7 with
                                    // child entries 71 and 72 yields two child infos, both with
                                    // parentId 7.
                                    childTabInfo.parentId = tabInfo.id;
                                    childTabInfo.sort = jsonObject2.optInt("sort");
                                    childTabInfo.id = jsonObject2.optInt("id");
                                    childTabInfo.type = jsonObject2.optInt("type");
                                    childTabInfo.name = jsonObject2.optString("name");
                                    childTabInfo.show = jsonObject2.optInt("show");

                                    tabInfo.children.add(childTabInfo);
                                }
                            }

                            // Tabs are appended in server order, so the list order follows the
                            // info array.
                            result.tabs.add(tabInfo);
                        }
                    }

                    // Read even when info is missing or empty, and 0 when absent. The same value
                    // goes to PKManager.initCountdown.
                    result.timestamp = jsonData.optInt("timestamp");
                    PKManager.initCountdown(result.timestamp);
                }

            } catch (JSONException e) {
                DebugLog.e(e);
            }
        }
    }

    private class ClassifyTabsRequest extends BaseRequest {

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
            return KuqunConfigKeys.labelTabs;
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunMainTabs";
        }
    }
}
