/*
 * Fetches the search page's hot words and always returns a parsed response. request builds a
 * HotWordRequest carrying the common params and passes it with a new HotWordHandler to
 * NetworkManager. It then parses whatever bytes the handler kept. The handler is the only state
 * shared between the network call and the parse, and only setContext stores anything into it.
 * Header or content errors and thrown exceptions therefore leave its data null, and the parser
 * turns that into a failed response.
 */
package com.zaltatro.android.kuqun.search.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.search.entity.HotWordResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.DebugLog;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Fetches the search page's hot words on the calling thread.
 */
public class HotWordProtocol {

    private Context context;

    public HotWordProtocol(Context context) {
        this.context = context;
    }

    /**
     * Never null: a failed request gives a failed response.
     */
    public HotWordResponse request() {
        HotWordRequest request = new HotWordRequest();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // Only the common params are sent; this request adds no parameters of its own.
        params.putAll(KuqunUtils2.getCommonParams());
        request.setParams(params);
        HotWordHandler handler = new HotWordHandler();
        try {
            // Any exception here is logged and swallowed, and the parse below still runs on
            // whatever the handler has stored.
            NetworkManager.getInstance().request(request, handler);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return new HotWordParser().parse(handler.data);
    }

    class HotWordRequest extends BaseRequest {

        @Override
        public HttpEntity getPostRequestEntity() {
            // There is no post entity; the request type below is GET, so the parameters are the
            // whole request.
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_SEARCH_HOT_WORD;
        }

        @Override
        public String getRequestModuleName() {
            return "SearchHotWordFragment";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    class HotWordHandler implements ResponseHandler<HotWordResponse> {

        /**
         * Stays null until a non-empty body arrives. A new handler is made for each request, so
         * old data is never carried into the next call.
         */
        private byte[] data;

        @Override
        public void getResponseData(Object result) {
        }

        @Override
        public void onContentException(int statusCode, String statusMsg, int contentLength, byte[] content) {
        }

        @Override
        public void onHeaderException(int statusCode, String statusMsg, int contentLength, Header[] headers) {
        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.STRING;
        }

        @Override
        public void setContext(byte[] content) {
            // An empty or null body is ignored rather than stored, so it cannot replace bytes
            // already received.
            if (content != null && content.length > 0) {
                data = content;
            }
        }
    }
}
