/*
 * Fetches the group category list, parses it and keeps a copy of the raw bytes when the parse
 * yields both categories and children. fetchCategories sends a GET carrying the platform and
 * version, then parses right after NetworkManager.request returns. It therefore only sees bytes
 * that the callback's setContext stored during that call. The callback also times the request into
 * the outer fields and reports the duration when the request stops. If the request throws, the
 * exception is logged and the parse still runs, with no bytes on a fresh callback.
 */
package com.zaltatro.android.kuqun.main.category;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.RequestListener;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.kpi.KpiEvent;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CategoryFetcher {
    /**
     * Parses the response bytes into a CategoryResponse. It is built once per fetcher with the
     * same Context.
     */
    private CategoryParser cache;

    private Context context;
    /**
     * requestStartTime and responseTime belong to the fetcher, not the callback, so every fetch on
     * one instance overwrites them.
     */
    private long requestStartTime;
    private long responseTime;

    public CategoryFetcher(Context context) {
        this.context = context;
        cache = new CategoryParser(context);
    }

    /**
     * Always returns a response object, never null. If nothing was received, it holds whatever the
     * parser leaves for missing bytes.
     */
    public CategoryResponse fetchCategories() {
        CategoryResponse response = new CategoryResponse();

        Hashtable<String, Object> hashtable = new Hashtable<>(2);

        hashtable.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        hashtable.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));

        CategoryRequest request = new CategoryRequest();
        request.setParams(hashtable);

        CategoryCallback callback = new CategoryCallback();
        NetworkManager networkManager = NetworkManager.getInstance();
        try {
            networkManager.request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        // Runs even when request threw, so a failed call still goes through the parser.
        callback.applyResult(response);

        return response;
    }

    private class CategoryRequest extends BaseRequest {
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
            return AppConfigKeys.kuqunCategory;
        }

        @Override
        public String getRequestModuleName() {
            return "CategoryFragment";
        }
    }

    private class CategoryCallback implements ResponseCallback<CategoryResponse>, RequestListener {

        private byte[] responseBytes;

        @Override
        public void getResponseData(Object response) {
            applyResult((CategoryResponse) response);
        }

        @Override
        public void onReadStart() {

        }

        @Override
        public void onRequest() {
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(int code) {
            // Only 200 and 206 stamp responseTime. After any other code it stays 0 or keeps an
            // earlier fetch's value.
            if (code == 200 || code == 206) {
                responseTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onReadEnd() {

        }

        @Override
        public void onStop() {
            // Reports only a positive duration. For example, start 1000 and response 1350 report
            // 350 ms. A responseTime still at 0 gives a negative difference and nothing is
            // reported.
            if (responseTime - requestStartTime > 0) {
                StatisticsReporter.report(new KpiEvent(KGCommonApplication.getContext(), responseTime - requestStartTime));
            }
        }

        @Override
        public void onHeaderException(int responseCode, String errMsg, int errCode, Header[] headers) {

        }

        @Override
        public void onContentException(int responseCode, String errMsg, int errCode, byte[] responseBody) {

        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] bytes) {
            // A null or empty body is ignored, so responseBytes stays null on this fresh callback.
            if (bytes != null && bytes.length > 0) {
                this.responseBytes = bytes;
            }
        }

        /**
         * Parses responseBytes into the given response. The null check covers getResponseData,
         * which casts whatever object it receives.
         */
        public void applyResult(CategoryResponse response) {
            if (response == null) {
                return;
            }

            // 解析数据结构
            cache.parseResponse(responseBytes, response);

            // Caches the raw bytes, under a key read from a string resource, only when both
            // childrenMap and categories are non-empty. A partial or empty parse does not replace
            // the stored copy.
            if (response.childrenMap != null && response.childrenMap.size() > 0
                    && response.categories != null && response.categories.size() > 0) {
                // 缓存数据
                KuqunUtils2.saveCache(context, context.getString(2131428073), responseBytes);
            }

        }
    }
}
