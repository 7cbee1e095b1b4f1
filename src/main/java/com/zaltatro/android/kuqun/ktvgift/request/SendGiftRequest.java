/*
 * Sends one gift to the server. sendGift loads its arguments into the inherited parameter map,
 * builds the signed form entity and posts it through NetworkManager under the config key
 * ktvGiftSendGiftV3. The response handler then parses the reply into a SendGiftCallback. It also
 * updates the shared timeOffset from the server's times field, so later requests carry the
 * server-adjusted time.
 */
package com.zaltatro.android.kuqun.ktvgift.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.apm.net.ApmResponseHandler;
import com.zaltatro.common.apm.net.data.ApmInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.utils.DebugLog;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SendGiftRequest extends BaseGiftRequest{
	/**
	 * 
	 * @param opusId, 作品ID
	 * @param playerId, 播放者的酷狗id
	 * @param senderId, 送礼人的酷狗id
	 * @param giftId, 礼物id
	 * @param giftNum, 礼物的数量
	 * @param latitude, 纬度, 在 (-90, 90] 内才上传
	 * @param longitude, 经度, 在 [-180, 180] 内才上传
	 * @param channelId, 渠道id
	 * @param cityName, 城市名
	 * @param type, 为 1 或 4 时附带 details
	 */
	public void sendGift(long opusId, long playerId, long senderId, int giftId, int giftNum, float latitude, float longitude, 
								int channelId, String cityName, int isFree, long groupId, String details, int type, 
								final SendGiftCallback sendGiftCallback){
		// Arguments are stored as given, except that a null cityName or details is dropped by
		// putParam.
		this.putParam("opusId", opusId);
		this.putParam("playerId", playerId);
		this.putParam("senderId", senderId);
		this.putParam("giftId", giftId);
		this.putParam("giftNum", giftNum);
		this.putParam("channelId", channelId);
		this.putParam("cityName", cityName);
		this.putParam("isFree", isFree);
		this.putParam("groupId", groupId);
        this.putParam("type", type);
        // details is sent only with types 1 and 4.
        if (type == 1 || type == 4)
        {
            this.putParam("details", details);
        }
		// Coordinates outside these ranges are left out of the request, and so is NaN, which fails
		// every comparison. Latitude -90 itself is excluded, while longitude -180 is kept.
		if (longitude >= -180 && longitude <= 180) {
			this.putParam("longitude", longitude);
		}
		if (latitude > -90 && latitude <= 90) {
			this.putParam("latitude", latitude);
		}
		
		// Built after every putParam call so the sign covers all the gift fields.
		SendGiftRequestPackage requestPackage = new SendGiftRequestPackage(createRequestEntity());
		
		SendGiftResponseHandler sendGiftResponseHandler = new SendGiftResponseHandler();
		try {
			
			// An exception from the request or from delivery reports error code 0 with the
			// handler's APM data.
			NetworkManager.getInstance().request(requestPackage, sendGiftResponseHandler);
			
			sendGiftResponseHandler.getResponseData(sendGiftCallback);
		} catch (Exception e) {
			DebugLog.logException("torahlog",e);
			
			ApmInfo info = sendGiftResponseHandler.apmInfo;
			if (null != sendGiftCallback) {
				sendGiftCallback.onError(0, "网络异常，请稍后重试", info);
			}
		}
	}
	
	/**
	 * Parses the JSON reply held in the inherited responseText field.
	 */
	private static class SendGiftResponseHandler extends ApmResponseHandler<SendGiftCallback> {
		private ApmInfo apmInfo;
		
		@Override
		public void getResponseData(Object object) {
			handleResponse((SendGiftCallback)object);
		}
		
		/**
		 * apmInfo stays null unless set here, and it is passed along with every error.
		 */
		public void setApmInfo(ApmInfo apmInfo) {
			this.apmInfo = apmInfo;
		}
		
		public void handleResponse(SendGiftCallback sendGiftCallback){
			// With an empty reply or no callback, nothing is called at all.
			if(!TextUtils.isEmpty(responseText) && null != sendGiftCallback){
				try {
					JSONObject jsonObject = new JSONObject(responseText);
					int code = jsonObject.optInt("code");
					long times = jsonObject.optLong("times");

					// A positive server time resets timeOffset; if the server is 1500 ms ahead,
					// the offset becomes 1500.
					if (times > 0) {
					    timeOffset = times - System.currentTimeMillis();
					}

					String msg = jsonObject.optString("msg");

					// Code 0 means success, and any other code goes to onError with the server's
					// message.
					if( code == 0 ){
						sendGiftCallback.onSuccess(true);
					} else {
						sendGiftCallback.onError(code, msg, apmInfo);
					}
				} catch (Exception e) {
					DebugLog.printException(e);
					// Malformed JSON reports code 0 with the generic network message.
					sendGiftCallback.onError(0, "网络异常，请稍后重试", apmInfo);
				}
			}
		}
	}
	
	public static interface SendGiftCallback extends GiftRequestCallback<Boolean>{
		
	}
	
	/**
	 * Wraps the prebuilt entity as the POST body handed to NetworkManager.
	 */
	private static class SendGiftRequestPackage extends BaseRequest{
		private HttpEntity entity;
		
		public SendGiftRequestPackage(HttpEntity entity) {
			this.entity = entity;
		}

		@Override
		public ConfigKey getConfigKey() {
			return KuqunConfigKeys.ktvGiftSendGiftV3;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return entity;
		}

		@Override
		public String getRequestModuleName() {
			return "KuqunSendGiftRequestPackage";
		}

		@Override
		public String getRequestType() {
			return "POST";
		}
		
	}
}
