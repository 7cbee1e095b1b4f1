/*
 * Fetches the newest-live group list and hands it back as a RecentLiveResult. fetchPage fills a
 * Hashtable with user, location, sort, area, paging and common parameters, signs it, and passes an
 * inner GET request and an inner response handler to NetworkManager. Once that call returns, the
 * handler's parseResponse turns its responseText into a result through parseJson and copies the
 * items and the noData flag into the object that fetchPage returns. The presenter runs this on an
 * IO scheduler, since the response is parsed as soon as the request call returns.
 */
package com.zaltatro.android.kuqun.main.recentLive;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.response.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.kuqun.search.request.SearchResultParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecentLiveDataSource {
    
    /**
     * Passes a page size of 0, so the size comes from requestInfo, or 20 when that is also 0.
     */
    public RecentLiveResult fetch(RequestInfo requestInfo){
        return fetchPage(requestInfo,0);
    }

    /**
     * @param pageSize 为0时使用requestInfo中的分页大小
     */
    public RecentLiveResult fetchPage(RequestInfo requestInfo, int pageSize){
        RecentLiveResult recentLiveResult = new RecentLiveResult();
        RecentLiveNetRequest recentLiveNetRequest = new RecentLiveNetRequest();
        RecentLiveResponseHandler responseHandler = new RecentLiveResponseHandler();
        // Hashtable rejects null values, so each value put below must be non-null or the put
        // throws NullPointerException.
        Hashtable requestParamters = new Hashtable();
        requestParamters.put("userid", (long) UserEnvironment.getUserId());
        requestParamters.put("longitude", requestInfo.longitude);
        requestParamters.put("latitude", requestInfo.latitude);
        requestParamters.put("sorttype", requestInfo.sourceType);
        // Area and adcode go together: adcode is taken from sessionTag and is sent only when an
        // area is set.
        if(!TextUtils.isEmpty(requestInfo.getArea())){
            requestParamters.put("area", requestInfo.getArea());
            requestParamters.put("adcode", requestInfo.sessionTag);
        }
        requestParamters.put("range", requestInfo.getRange());
        // Example: pageSize 0 with requestInfo.pageSize 0 sends 20, and with requestInfo.pageSize
        // 30 sends 30; a non-zero argument such as 10 is sent as given.
        if(pageSize == 0) {
            requestParamters.put("pagesize", requestInfo.pageSize==0?20:requestInfo.pageSize);
        }else{
            requestParamters.put("pagesize", pageSize);
        }
        // Common parameters are merged after the specific ones, so a shared key takes the common
        // value; labelid is put afterwards and keeps its own value.
        requestParamters.putAll(KuQunUtils.getCommonParams());
        requestParamters.put("labelid", requestInfo.pageNum);

        // Signing comes last so the signature covers every parameter already in the table, stamped
        // with the current time.
        recentLiveNetRequest.setParams(SecureSignShareUtils.signParamsWithExtra(requestParamters, null, "YOUR_SIGN_KEY", System.currentTimeMillis()));
        try {
            NetworkManager.getInstance().request(recentLiveNetRequest, responseHandler);
        } catch (Exception e){
            e.printStackTrace();
        }
        responseHandler.parseResponse(recentLiveResult);
        return recentLiveResult;
    }
    /**
     * Adapts the shared response handler so that its captured responseText is parsed into a
     * RecentLiveResult.
     */
    private class RecentLiveResponseHandler extends AbstractResponseHandler<RecentLiveResult> {
        @Override
        public void getResponseData(Object response) {
            parseResponse((RecentLiveResult) response);
        }

        /**
         * A null parse, which means the server sent status 0, leaves the caller's default empty
         * list in place and sets noData.
         */
        public void parseResponse(RecentLiveResult result) {
            RecentLiveResult object = parseJson(responseText);
            if(object != null){
                result.items = object.items;
                result.noData = object.noData;
            } else {
                result.noData = true;
            }
        }
    }

    private class RecentLiveNetRequest extends ProtocolBase{

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.RECENT_LIVE_URL;
        }
        public String getRequestModuleName(){
            return "RecentLiveFragment";
        }
    }

    /**
     * 服务端返回status为0时返回null
     */
    private RecentLiveResult parseJson(String s){
        // Null or empty text skips parsing and returns an empty list with noData false; a non-zero
        // status with data.info parses that array into items.
        RecentLiveResult result = new RecentLiveResult();
        boolean empty = TextUtils.isEmpty(s);
        try {
            if(!empty){
                JSONObject jsonObject = new JSONObject(s);
                int state = jsonObject.optInt("status");
                if(state == 0){
                    return null;
                }else {
                    // A missing data object makes optJSONObject return null, so the chained call
                    // throws NullPointerException, which the catch turns into noData true.
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("info");
                    if(jsonArray == null){
                        result.noData = true;
                    }else {
                        ArrayList<ChildBean> childBeans = SearchResultParser.parseChildBeans(jsonArray, true);
                        result.items = childBeans;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            result.noData = true;
        }
        return result;
    }
}
