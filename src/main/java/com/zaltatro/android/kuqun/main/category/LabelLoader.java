/*
 * Fetches one page of rooms for a category label with a signed GET request and turns the JSON
 * reply into a ChildListPage. loadLabels builds the paging, user and base parameters, signs them,
 * runs the request through NetworkManager, and then parses the bytes LabelCallback captured during
 * that call. fillResult leaves children null when there is no usable reply. It sets an empty list
 * when the status is non-zero but no info entries arrived. Otherwise it fills children and sets
 * pageNum to the server's total.
 */
package com.zaltatro.android.kuqun.main.category;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.search.request.SearchResultParser;
import com.zaltatro.android.kuqun.search.entity.ChildListPage;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.NetworkResponse;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LabelLoader {


    public ChildListPage loadLabels(RequestInfo info){
        LabelProtocol protocol = new LabelProtocol();
        LabelCallback callback = new LabelCallback();
        NetworkManager networkManager = NetworkManager.getInstance();

        Hashtable<String, Object> map = new Hashtable<String, Object>();
        // page comes from info.offset, which starts at 1; the label id sent is info.pageNum.
        map.put("userid", (long) UserEnvironment.getUserId());
        map.put("page", info.offset);
        map.put("pagesize", info.pageSize);
        map.put("labelid", info.pageNum);
        // Base parameters go in after the paging keys and before appid, so a clashing base key
        // overrides a paging value but not appid.
        map.putAll(KuQunUtils.getBaseParams());
		map.put("appid", ConfigManager.getInstance().getLong(ConfigKeys.APP_ID));
		// Signing is passed the current time and returns the map that is sent, so it has to come
		// after every parameter is added.
		map = SecureSignShareUtils.signParams(map, null, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
        protocol.setParams(map);

        // A failed request is only logged; the page is still built from whatever bytes arrived,
        // and children stays null if none did.
        try {
            networkManager.execute(protocol, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChildListPage page = new ChildListPage();
        callback.fillResult(page);

        return page;
    }

    private class LabelProtocol extends ProtocolBase{

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_CATEGORY_LABEL_LIST;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunCategoryLabelProtocol";
        }
    }

    private class LabelCallback implements ResponseHandler<ChildListPage>{
        private byte[] responseBytes;

        @Override
        public void getResponseData(Object response) {
            ChildListPage page = (ChildListPage) response;
            fillResult(page);
        }

        @Override
        public NetworkResponse.ResponseType getResponseType() {
            return NetworkResponse.ResponseType.BYTE;
        }

        @Override
        public void setContext(byte[] bytes) {
            // Keeps only a non-empty body; fillResult treats a missing body as failure.
            if (bytes != null && bytes.length > 0) {
                responseBytes = bytes;
            }
        }

        @Override
        public void onHeaderException(int i, String s, int j, Header[] aheader) {
        }

        @Override
        public void onContentException(int i, String s, int j, byte[] abyte0) {

        }

        public void fillResult(ChildListPage result) {
            if (responseBytes != null && responseBytes.length != 0) {
                try {
                    String temp = new String(responseBytes, "UTF-8");
                    if (TextUtils.isEmpty(temp)) return;
                    JSONObject jsonObject = new JSONObject(temp);
                    int status = jsonObject.optInt("status");
                    // A status of 0, or a missing status, returns before children is created, so
                    // callers see null and treat it as an error.
                    if (status == 0) return;
                    // From here on children is non-null, so an early return below leaves an empty
                    // list.
                    result.children = new ArrayList<>();
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject == null) return;
                    JSONArray childrenArray = dataObject.optJSONArray("info");
                    if (childrenArray == null || childrenArray.length() == 0) return;
                    // pageNum carries the total item count, not a page number; CategoryPresenter
                    // compares it with offset times pageSize.
                    result.pageNum = dataObject.optInt("total");
                    result.children = SearchResultParser.parseChildBeansDefault(childrenArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
