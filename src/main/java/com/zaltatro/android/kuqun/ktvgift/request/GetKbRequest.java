/*
 * Queries a player's coin balance. queryKb adds the player id to the inherited parameters and
 * wraps them in a POST package tied to the balance config key. It sends that package through the
 * shared HTTP client, then has the response handler parse the JSON reply into a CoinBalance for
 * the callback. Failures at any step reach the callback as onError with code 0 and a fixed
 * network-error message.
 */
package com.zaltatro.android.kuqun.ktvgift.request;

import android.text.TextUtils;

import com.zaltatro.android.common.network.JsonResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.ktvgift.model.CoinBalance;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.KGHttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.DebugLog;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GetKbRequest extends BaseGiftRequest {
    public void queryKb(int playerId, GetKbCallback callback) {
        try {
            putParam("playerId", playerId);
            HttpEntity requestEntity = createRequestEntity();
            GetKbPackage getKbPackage = new GetKbPackage(requestEntity);
            GetKbResponseHandler responseHandler = new GetKbResponseHandler();
            KGHttpClient.getInstance().request(getKbPackage, responseHandler);
            // Parsing comes after request so the handler works on that request's reply; an
            // exception from either step lands in the catch below.
            responseHandler.getResponseData(callback);
        } catch (Exception e) {
            DebugLog.logException("torahlog", e);
            // A null callback is allowed; the error is then only logged.
            if (callback != null) {
                callback.onError(0, "网络异常，请稍后重试", null);
            }
        }
    }

    private static class GetKbPackage extends RequestPackage {
        private HttpEntity entity;

        public GetKbPackage(HttpEntity params) {
            this.entity = params;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.KCOIN_GET_BALANCE;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunGetKBRequestPackage";
        }
    }

    private static class GetKbResponseHandler extends JsonResponseHandler<GetKbCallback> {
        public void parseResponse(GetKbCallback callback) {
            // With empty response text or a null callback, nothing is reported to anyone.
            if (!TextUtils.isEmpty(responseText) && callback != null) {
                try {
                    JSONObject json = new JSONObject(responseText);
                    int code = json.optInt("code");
                    long times = json.optLong("times");
                    // A positive server timestamp stores the server-minus-local clock difference,
                    // e.g. times 5000 with local 4200 gives an offset of 800; a missing or zero
                    // value keeps the previous offset.
                    if (times > 0) {
                        serverTimeOffset = times - System.currentTimeMillis();
                    }
                    String msg = json.optString("msg");
                    // Code 0 without a data object is still an error; a nonzero code passes the
                    // server's code and msg through unchanged.
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // A missing totalKb yields a balance of 0 through optLong.
                            long balance = data.optLong("totalKb");
                            CoinBalance coinBalance = new CoinBalance();
                            coinBalance.setBalance(balance);
                            callback.onSuccess(coinBalance);
                        } else {
                            callback.onError(0, "网络异常，请稍后重试", null);
                        }
                    } else {
                        callback.onError(code, msg, null);
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                    callback.onError(0, "网络异常，请稍后重试", null);
                }
            }
        }

        @Override
        public void getResponseData(Object object) {
            // Any argument that is not a GetKbCallback throws a ClassCastException here, which
            // reaches the catch in queryKb.
            parseResponse((GetKbCallback) object);
        }
    }

    public interface GetKbCallback extends BaseGiftRequest.GiftRequestCallback<CoinBalance> {

    }
}
