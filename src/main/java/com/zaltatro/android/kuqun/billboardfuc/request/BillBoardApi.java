/*
 * Fetches one group's billboard from the network and returns it as a BillBoardEntity.
 * fetchBillBoard merges the common parameters with the group id and signs them with the current
 * time. It then passes a CreateFormData request and a BillBoardResponseHandler to the shared
 * NetworkClient. Right after request returns, the handler parses its responseText into an entity
 * created before the try block. Any exception is printed and swallowed, so the caller always gets
 * a non-null entity, and its fields keep their defaults when the request or parsing fails.
 */
package com.zaltatro.android.kuqun.billboardfuc.request;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.BaseResponsePackage;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class BillBoardApi {

    public BillBoardEntity fetchBillBoard(int groupId) {
        BillBoardEntity entity = new BillBoardEntity();
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.putAll(KuQunUtils.getCommonParams());
            params.put("groupid", groupId);

            // signQueryParams receives the merged parameters and the current time in milliseconds;
            // only its returned table is attached to the request.
            Hashtable<String, Object> signParams = SecureSignShareUtils.signQueryParams(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());

            NetworkClient requester = NetworkClient.getInstance();
            CreateFormData protocol = new CreateFormData();
            protocol.setParams(signParams);

            ResponsePackage delegate = new BillBoardResponseHandler();

            requester.request(protocol, delegate);

            // The entity is filled only here, after request has returned. Because it was created
            // before the try, it is still returned when any step above throws.
            delegate.getResponseData(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Describes the billboard request: URL from a config key, POST, and no body entity. The signed
     * parameters reach it through setParams instead.
     */
    private static class CreateFormData extends RequestPackage {

        CreateFormData() {
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.GET_BILLBOARD_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "GetBillBoardProtocol";
        }

    }

    private static class BillBoardResponseHandler extends BaseResponsePackage<BillBoardEntity> {

        @Override
        public void getResponseData(Object br) {
            // The cast expects a BillBoardEntity, which is what fetchBillBoard passes.
            parseResponse((BillBoardEntity) br);

        }

        public void parseResponse(BillBoardEntity entity) {
            // An empty body or a null target leaves the entity untouched.
            if (TextUtils.isEmpty(responseText) || entity == null) {
                return;
            }

            try {
                JSONObject json = new JSONObject(responseText);
                JSONObject data = json.optJSONObject("data");
                // Status is read only when a "data" object is present. Without one, the entity
                // keeps its defaults.
                if (data != null) {
                    // status comes from the top level and the rest from inside data. For example,
                    // {"status":1,"data":{"timestamp":5,"info":{"billboard_title":"T"}}} gives
                    // status 1, update time 5, title "T" and empty content.
                    entity.setStatus(json.optInt("status"));
                    entity.setUpdateTime(data.optLong("timestamp"));
                    JSONObject info = data.optJSONObject("info");
                    if (info != null) {
                        entity.setContent(info.optString("billboard_content", ""));
                        entity.setTitle(info.optString("billboard_title", ""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
