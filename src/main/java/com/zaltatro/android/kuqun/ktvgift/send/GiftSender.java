/*
 * Sends one gift-giving request and reports its outcome through a SendGiftCallback. sendGift puts
 * the gift fields into the inherited map, builds the signed body and posts it through KGHttpClient
 * to the URL configured under GiftSendUrl. The handler then parses the JSON reply, where code 0
 * means success and any other code goes to onFailure with the server message. A positive times
 * value resets the shared clock offset, and exceptions during the request reach the callback as
 * code 0 failures.
 */
package com.zaltatro.android.kuqun.ktvgift.send;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.apm.report.ApmResponseHandler;
import com.zaltatro.common.apm.report.entity.ApmErrorInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.KGHttpClient;
import com.zaltatro.common.network.protocol.AbsRequestPackage;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.KGLog;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GiftSender extends BaseGiftRequest {

    public void sendGift(
            long opusId,
            int playerId,
            int senderId,
            int giftId,
            int giftNum,
            float latitude,
            float longitude,
            int channelId,String cityName,
            int isFree,
            long groupId,
            String details,
            int type,
            SendGiftCallback callback
    ) {
        putParam("opusId", opusId);
        putParam("playerId", playerId);
        putParam("senderId", senderId);
        putParam("giftId", giftId);
        putParam("giftNum", giftNum);
        putParam("channelId", channelId);
        putParam("cityName", cityName);
        putParam("isFree", isFree);
        putParam("groupId", groupId);
        putParam("type", type);
        // Details are sent only for type 1 or type 4.
        if (type == 1||type==4) {
            putParam("details", details);
        }
        // Coordinates out of range are left out rather than sent. Longitude is kept from -180 to
        // 180 inclusive and latitude above -90 up to 90, so a latitude of -90 is omitted.
        if(longitude>=-180&&longitude<=180)
         putParam("longitude", longitude);
        if(latitude>-90&&latitude<=90)
        putParam("latitude", latitude);

        // buildRequestEntity adds the common fields and the sign to the same map that already
        // holds the gift fields.
        SendGiftRequest request = new SendGiftRequest(buildRequestEntity());
        ResponseHandler responseHandler = new SendGiftResponseHandler();
        try {
            KGHttpClient.getInstance().request(request, responseHandler);
            // Passes the callback to the handler, which parses responseText. If responseText is
            // empty or the callback is null, nothing is reported.
            responseHandler.getResponseData(callback);
        } catch (Exception e) {
            KGLog.logException("torahlog", e);
            // Reads whatever setErrorInfo stored, which may be null.
            ApmErrorInfo errorInfo = ((SendGiftResponseHandler) responseHandler).errorInfo;
            if (callback != null) {
                callback.onFailure(0, "网络异常，请稍后重试", errorInfo);
            }
        }

    }

    private static class SendGiftResponseHandler extends ApmResponseHandler<SendGiftCallback> {
        private ApmErrorInfo errorInfo;

        @Override
        public void getResponseData(Object callbackObject) {
            handleResponse((SendGiftCallback) callbackObject);
        }

        public void setErrorInfo(ApmErrorInfo errorInfo) {
            this.errorInfo = errorInfo;
        }

        public void handleResponse(SendGiftCallback callback) {
            // An empty reply or a null callback produces no callback at all.
            if (!TextUtils.isEmpty(responseText) && callback != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    int status = jsonObject.optInt("code");
                    long times=jsonObject.optLong("times");
                    if(times>0){
                        // The offset is server time minus local time. For example, a server time
                        // of 1,000,500 when the local clock reads 1,000,000 gives 500, which later
                        // requests add to their times field.
                        serverTimeOffset= times-System.currentTimeMillis();
                    }
                    String msg = jsonObject.optString("msg");
                    if (status == 0) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(status, msg, errorInfo);
                    }
                } catch (Exception e) {
                    KGLog.e(e);
                    // Unparseable JSON becomes a code 0 failure with the generic message.
                    callback.onFailure(0, "网络异常，请稍后重试", errorInfo);
                }
            }
        }
    }

    /**
     * Describes the HTTP call: a POST of the prebuilt entity to the URL looked up under
     * GiftSendUrl.
     */
    private static class SendGiftRequest extends AbsRequestPackage {

        private HttpEntity entity;

        public SendGiftRequest(HttpEntity giftEntity) {
            this.entity = giftEntity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.GiftSendUrl;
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
            return "KuqunSendGiftRequestPackage";
        }

    }

    /**
     * Fixes the success value to Boolean, and onSuccess always receives true here.
     */
    public interface SendGiftCallback extends BaseGiftRequest.Callback<Boolean> {

    }

}
