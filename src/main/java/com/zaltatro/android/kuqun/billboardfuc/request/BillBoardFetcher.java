/*
 * Fetches a group's billboard from the server and returns it as a BillBoardEntity. loadBillBoard
 * adds the group id to the common parameters, signs them with the current time, and passes a
 * BillBoardProtocol and a BillBoardResponseHandler to the shared RequestManager. Once the request
 * returns, the handler parses its response text into the same entity the caller gets back. The
 * entity is returned even when the request or parsing fails, with fewer of its fields filled.
 */
package com.zaltatro.android.kuqun.billboardfuc.request;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.response.JsonResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class BillBoardFetcher {
    public BillBoardFetcher() {
    }

    /**
     * Creates a new entity on each call. Any exception while building, signing or sending is
     * logged rather than thrown, so fields are filled only as far as the steps got.
     */
    public BillBoardEntity loadBillBoard(int chatId) {
        BillBoardEntity entity = new BillBoardEntity();
        try {
            Hashtable<String, Object> params = new Hashtable();
            params.putAll(KuqunUtils2.getCommonParams());
            params.put("groupid", chatId);
            long timestamp = System.currentTimeMillis();
            // Sign the request parameters before sending
            Hashtable<String, Object> minaParams = SecureSignShareUtils.signParams(params, "SIGN_KEY_PLACEHOLDER", timestamp);
            RequestManager requestManager = RequestManager.getInstance();
            BillBoardProtocol protocol = new BillBoardProtocol();
            // No body entity is given, since getPostRequestEntity returns null; the signed
            // parameters are attached through setParams instead.
            protocol.setParams(minaParams);
            ResponseHandler handler = new BillBoardFetcher.BillBoardResponseHandler();
            requestManager.request(protocol, handler);
            // Parsing runs only after request returns, and reads into entity whatever response
            // text the handler holds at that point.
            handler.getResponseData(entity);
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        return entity;
    }

    private static class BillBoardProtocol extends BaseRequest {
        public BillBoardProtocol() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_GET_BILLBOARD;
        }

        public String getRequestType() {
            return "POST";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestModuleName() {
            return "GetBillBoardProtocol";
        }
    }

    private static class BillBoardResponseHandler extends JsonResponseHandler<BillBoardEntity> {
        private BillBoardResponseHandler() {
        }

        @Override
        public void getResponseData(Object arg0) {
            this.parseBillBoard((BillBoardEntity)arg0);
        }

        /**
         * Fills output in order and stops early. A missing data object leaves every field unset,
         * and a missing info object leaves title and content unset but keeps status and create
         * time. Title and content fall back to an empty string when absent.
         */
        public void parseBillBoard(BillBoardEntity output) {
            if (!TextUtils.isEmpty(this.responseText)) {
                if (output == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(this.responseText);
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    // Status is read from the top level of the reply, not from data, yet it is
                    // stored only when data exists.
                    int status = json.optInt("status");
                    output.setStatus(status);
                    long timestamp = data.optLong("timestamp");
                    output.setCreateTime(timestamp);
                    JSONObject info = data.optJSONObject("info");
                    if (info == null) {
                        return;
                    }

                    String billboardContent = info.optString("billboard_content", "");
                    output.setContent(billboardContent);
                    String billboardTitle = info.optString("billboard_title", "");
                    output.setTitle(billboardTitle);
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }

        }
    }
}
