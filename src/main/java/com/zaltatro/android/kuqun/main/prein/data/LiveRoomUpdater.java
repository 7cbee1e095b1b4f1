/*
 * Sends a room-update POST holding only the room fields the caller marked as changed, and turns
 * the JSON reply into an UpdateResult. updateRoom collects roomid plus any changed label, name,
 * location and image into a table. If nothing changed, it returns a skipped result and makes no
 * network call. Otherwise sendUpdate adds member, source and common parameters, signs the table
 * with the current epoch second and issues the request through NetworkManager. After that call
 * returns, a new UpdateResult is filled from the reply text held by the response handler.
 */
package com.zaltatro.android.kuqun.main.prein.data;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.utils.DebugLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomUpdater {

    /**
     * isSuccess also returns true for a skipped update, so callers must check isSkipped to learn
     * that nothing was sent; for a sent request, success means reply status 1.
     */
    public static class UpdateResult {
        public int errCode;
        public String errorMessage;
        private int status;
        private boolean skipped = false; // 标识未发起请求

        public boolean isSuccess() {
            return skipped || status == 1;
        }

        public boolean isSkipped() {
            return skipped;
        }
    }

    private class UpdateRequest extends BaseRequest {
        private final Hashtable<String, Object> params;

        public UpdateRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        public HttpEntity getPostRequestEntity() {
            return com.zaltatro.common.utils.SecureSignShareUtils.createEntity(params);
        }

        public String getRequestModuleName() {
            return "LiveRoomUpdateRequest";
        }

        public String getRequestType() {
            return "POST";
        }

        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.liveroomUpdate;
        }

    }

    private class UpdateResponseListener extends ResponseHandler<UpdateResult> {

        @Override
        public void getResponseData(Object response) {
            parseResponse((UpdateResult) response);
        }

        /**
         * Reads the handler's responseString into result; with empty text or unparsable JSON the
         * result keeps its defaults, status 0 included, so isSuccess is false.
         */
        public void parseResponse(UpdateResult result) {
            if (TextUtils.isEmpty(responseString)) {
                return;
            }

            try {
                JSONObject response = new JSONObject(responseString);

                int status = response.optInt("status");
                int errcode = response.optInt("errcode");
                String error = response.optString("error");

                result.status = status;
                result.errCode = errcode;
                result.errorMessage = error;
            } catch (JSONException e) {
                DebugLog.printException(e);
            }
        }
    }

    public LiveRoomUpdater() {
    }

    public UpdateResult updateRoom(RoomUpdateParams roomUpdateParams) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        boolean hasInfo = false;
        // roomid alone does not set hasInfo, so a request goes out only when at least one other
        // field was added.
        params.put("roomid", roomUpdateParams.getRoomId());
        if (roomUpdateParams.isLabelChanged()) {
            hasInfo = true;
            params.put("labelid", roomUpdateParams.getLabelId());
        }
        if (roomUpdateParams.isNameChanged()) {
            hasInfo = true;
            params.put("name", roomUpdateParams.getName());
        }
        if (roomUpdateParams.isLocationChanged()) {
            hasInfo = true;
            params.put("longitude", roomUpdateParams.getLongitude());
            params.put("latitude", roomUpdateParams.getLatitude());
            // adcode is sent only when it has exactly six characters; otherwise only the
            // coordinates describe the new location.
            if (!TextUtils.isEmpty(roomUpdateParams.getAdcode()) && roomUpdateParams.getAdcode().length() == 6) {
                params.put("adcode", roomUpdateParams.getAdcode());
            }
        }
        // A changed image with no URL adds nothing and does not count as a change.
        if (roomUpdateParams.isImageChanged()) {
            if (roomUpdateParams.hasImageUrl()) {
                hasInfo = true;
                params.put("img", roomUpdateParams.getImageUrl());
            }
        }

        // 没有任何参数，则什么都不干
        if (!hasInfo) {
            UpdateResult skipResult = new UpdateResult();
            skipResult.skipped = true;
            return skipResult;
        }

        return sendUpdate(params);
    }

    private UpdateResult sendUpdate(Hashtable<String, Object> params) {
        {
            params.put("memberid", com.zaltatro.common.environment.EnvironmentHelper.getUserId());
            params.put("from", 1);
            params.putAll(KuqunUtils2.getCommonParams(true, true, false, true, true));
            // Signing runs after every parameter is in the table, so the signature covers all of
            // them; the timestamp is in seconds, not milliseconds.
            Hashtable<String, Object> requestParams = com.zaltatro.common.utils.SecureSignShareUtils
                    .signParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis() / 1000);
            UpdateRequest request = new UpdateRequest(requestParams);
            UpdateResponseListener listener = new UpdateResponseListener();

            try {
                NetworkManager.getInstance().request(request, listener);
            } catch (Exception e) {
                DebugLog.printException(e);
            }

            {
                UpdateResult updateResult = new UpdateResult();
                listener.parseResponse(updateResult);
                return updateResult;
            }
        }
    }
}
