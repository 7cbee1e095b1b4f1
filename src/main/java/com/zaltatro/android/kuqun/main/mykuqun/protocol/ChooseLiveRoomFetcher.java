/*
 * Asks the server to choose a live room for a member and reports only the outcome fields.
 * fetchLiveRoom signs the memberid and roomid parameters together with the common parameters,
 * sends a GET request through the network manager, and then parses the callback's response text
 * into a new ChooseLiveRoomFetcherResult. Only status, errcode and error are read; any other
 * content of the response is ignored. A network exception is logged and leaves the result at its
 * defaults.
 */
package com.zaltatro.android.kuqun.main.mykuqun.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ResponsePackage;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the live room of my kuqun
 */
public class ChooseLiveRoomFetcher {

    public ChooseLiveRoomFetcherResult fetchLiveRoom(long mMemberId, int mRoomId) {
        ChooseLiveRoomFetcherResult result = new ChooseLiveRoomFetcherResult();

        ChooseLiveRoomNetRequest request = new ChooseLiveRoomNetRequest();
        ChooseLiveRoomCallback callback = new ChooseLiveRoomCallback();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("memberid", mMemberId);
        params.put("roomid", mRoomId);
        params.putAll(KuqunUtils2.getCommonParams(true, true, false, true, true));
        params = SecureSignShareUtils.signParams(params, null, "SIGN_SECRET_PLACEHOLDER", System.currentTimeMillis());
        request.setParams(params);
        try {
            NetworkManager.getInstance().request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        // Runs even when the request threw; an empty response text leaves status and errcode at 0
        // and error at null.
        callback.parseResponse(result);
        return result;
    }

    private class ChooseLiveRoomNetRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.liveroomChoose;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "ChooseMyKuQunLiveRoom";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    private class ChooseLiveRoomCallback extends ResponsePackage<ChooseLiveRoomFetcherResult> {

        @Override
        public void getResponseData(Object data) {
            ChooseLiveRoomFetcherResult resultData = (ChooseLiveRoomFetcherResult) data;
            parseResponse(resultData);
        }

        public void parseResponse(ChooseLiveRoomFetcherResult resultData) {
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseText);
                // optInt yields 0 for a missing key, so an absent status reads the same as an
                // explicit 0.
                int status = json.optInt("status");
                int errcode = json.optInt("errcode");
                String error = json.optString("error");


                resultData.status = status;
                resultData.errcode = errcode;
                resultData.error = error;

            } catch (JSONException e) {
                // Text that is not valid JSON is only logged, and resultData keeps its defaults.
                DebugLog.e(e);
            }
        }

    }

    /**
     * Plain holder filled by parseResponse; when nothing is parsed its fields keep the Java
     * defaults of 0, 0 and null.
     */
    public static class ChooseLiveRoomFetcherResult {
        public int status;
        public int errcode;
        public String error;
    }
}
