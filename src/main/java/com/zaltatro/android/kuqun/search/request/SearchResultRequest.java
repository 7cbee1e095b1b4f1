/*
 * Sends a signed GET search for groups, either by keyword or by label, and returns the parsed
 * result. searchWithType collects the query values into a Hashtable, signs them with
 * SecureSignShareUtils, and hands the request and an inner response handler to NetworkManager. It
 * then builds the result from whatever bytes that handler holds. primaryConfig chooses both the
 * config key of SearchRequest and whether keyword and img_t or labelid is sent.
 */
package com.zaltatro.android.kuqun.search.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.request.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.kuqun.search.entity.SearchResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class SearchResultRequest {

    private Context context;
    private SearchResultParser resultParser;

    public SearchResultRequest(Context context) {
        this.context = context;
        resultParser = new SearchResultParser(context);
    }
    
    /**
     * Keyword-or-label search with img_t fixed at 1.
     */
    public SearchResult search(boolean primaryConfig, RequestInfo info) {
        return searchWithType(primaryConfig, info, 1);
    }

    /**
     * 
     * @param primaryConfig true 按关键字搜索，false 按标签搜索
     * @param imgSwitch 作为 img_t 参数提交（仅关键字搜索）
     */
    public SearchResult searchWithType(boolean primaryConfig, RequestInfo info, int imgSwitch) {
        SearchRequest request = new SearchRequest(primaryConfig);

        SearchResultTask task = new SearchResultTask();

        NetworkManager networkManager = NetworkManager.getInstance();

        Hashtable<String, Object> temparams = new Hashtable<String, Object>();
        temparams.put("userid", EnvironmentHelper.getUserId());
        temparams.put("longitude", info.longitude);
        temparams.put("latitude", info.latitude);
        temparams.put("sorttype", info.sortType);
        // Hashtable rejects null values, so an empty area is left out, and every other value put
        // here must be non-null.
        if (!TextUtils.isEmpty(info.getArea())) {
            temparams.put("area", info.getArea());
        }
        temparams.put("range", info.getRange());
        temparams.put("page", info.page);
        // A pageSize of 0 means "unset" and is sent as 20.
        if (info.pageSize == 0) {
            temparams.put("pagesize", 20);
        } else {
            temparams.put("pagesize", info.pageSize);
        }

        // The common parameters overwrite any same-named keys added above, and the keys added
        // after this line overwrite theirs.
        temparams.putAll(KuqunUtils2.getCommonParams());

        if (primaryConfig) {
            temparams.put("keyword", info.keyword);
            temparams.put("img_t", imgSwitch);
        } else {
            temparams.put("labelid", info.labelId);
        }

        temparams.put("adcode", info.adcode);

        // The signature covers every parameter gathered so far, together with the current time in
        // milliseconds.
        String sigTemp = SecureSignShareUtils.buildSignedParams(temparams, null, "YOUR_SIGN_KEY", System.currentTimeMillis());
        request.setParams(sigTemp);
        try {
            // A failed request is only logged; the code still goes on to parse, so missing data
            // ends as error=true.
            networkManager.request(request, task);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        SearchResult result = new SearchResult();
        task.fillResult(result);
        return result;
    }

    private class SearchResultTask extends AbstractResponseHandler<SearchResult> {

        /**
         * Holds the last non-empty bytes passed to setContext; null or empty input leaves the
         * earlier value in place.
         */
        private byte[] data;

        @Override
        public void getResponseData(Object response) {
            SearchResult result = (SearchResult) response;
            fillResult(result);
        }

        public void setContext(byte[] data) {
            if (data != null && data.length > 0) {
                this.data = data;
            }
        }

        /**
         * Fills the caller's result in place. Only childBeans, total and extendCount are copied
         * from the parsed result. A null parse (no data, empty data or status 0) sets error
         * instead.
         */
        public void fillResult(SearchResult result) {
            SearchResult parsed = resultParser.parseSearchResult(data);
            if (parsed != null) {
                result.childBeans = parsed.childBeans;
                result.total = parsed.total;
                result.extendCount = parsed.extendCount;
            } else {
                result.error = true;
            }
        }
    }

    private class SearchRequest extends BaseRequest {

        private boolean primaryConfig;

        public SearchRequest(boolean primaryConfig) {
            this.primaryConfig = primaryConfig;
        }

        @Override
        public ConfigKey getConfigKey() {
            // The key picks the keyword or the label search configuration.
            return primaryConfig ? AppConfigKeys.KUQUN_SEARCH_KEYWORD : AppConfigKeys.KUQUN_SEARCH_LABEL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // A GET request carries no body; the signed parameters are passed through setParams.
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "SearchResultFragment";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

    }

}
