/*
 * Sends changes to a group's live-room settings to the server. Each public method fills a fresh
 * parameter table with its own keys and passes it to sendLiveNotify. That method adds the shared
 * group, member, token and app fields, signs the table, posts it and parses status and errcode
 * into a KuqunResponse. lastError belongs to the instance and is shared by all its calls: each
 * send replaces it, and the handler's setError can replace it again. Two calls running at once on
 * one instance can therefore read each other's value.
 */
package com.zaltatro.android.kuqun.player.network;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.apm.tracking.ApmResponseHandler;
import com.zaltatro.common.apm.tracking.data.ApmInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveNotifyApi {

	/**
	 * Reset to a new empty ApmInfo just before each send, so getLastError reports the latest call
	 * only.
	 */
	private ApmInfo lastError;

	/**
	 * Common fields are put after the caller's keys, so a caller key with the same name is
	 * overwritten. pullType only chooses the config key: true gives LIVE_NOTIFY_ON and false gives
	 * LIVE_NOTIFY_OFF. Exceptions are logged and the constructed response is returned.
	 */
	private KuqunResponse sendLiveNotify(Hashtable<String, Object> params,
			int groupId, boolean pullType) {
		KuqunResponse liveNotifyResponse = new KuqunResponse();
		params.putAll(KuqunUtils2.getCommonParams());
		params.put("groupid", groupId);
		params.put("memberid", EnvironmentHelper.getMemberId());
		params.put("token", EnvironmentHelper.getToken());
		// Seconds since the epoch, matching the other signed requests in this package that divide
		// by 1000.
		long signatureKey = System.currentTimeMillis() / 1000;
		params.put("appid", ScreenUtils.getAppId());
		Hashtable<String, Object> newParam = SecureSignShareUtils.signParamsV2(params,
				"SIGN_KEY_PLACEHOLDER", signatureKey);
		LiveNotifyRequest request = new LiveNotifyRequest(newParam, pullType);
		LiveNotifyResponse responseHandler = new LiveNotifyResponse();
		lastError = new ApmInfo();
		try {
			NetworkManager.getInstance().send(request, responseHandler);
			responseHandler.parseLiveResponse(liveNotifyResponse);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return liveNotifyResponse;
	}

	public KuqunResponse notifyLive(int groupId, boolean isManagerMode) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// This is the one caller that can reach LIVE_NOTIFY_OFF: isManagerMode false picks it.
		// Every other public method passes true.
		return sendLiveNotify(params, groupId, isManagerMode);
	}

	public KuqunResponse notifyLiveStyle(int groupId, int liveStyle,
			int liveMode, int category) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_style", liveStyle);
		params.put("category", category);
		params.put("live_mode", liveMode);
		return sendLiveNotify(params, groupId, true);
	}

	public KuqunResponse notifyManagerMike(int groupId, int liveStyle,
			int liveMode, int category, boolean mikeOn) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_style", liveStyle);
		params.put("category", category);
		params.put("live_mode", liveMode);
		// manager_mike is 1 for on and 2 for off, so the server never receives 0 from this method.
		params.put("manager_mike", (mikeOn ? 1 : 2));
		return sendLiveNotify(params, groupId, true);
	}

	public KuqunResponse notifyFrdMode(int groupId, int liveMode,
			int liveStyle, boolean isFrdModeOff) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_mode", liveMode);
		params.put("live_style", liveStyle);
		// category is fixed at 2 here and at 3 in notifyCategoryManagerMike. frd_mode is 1 when
		// isFrdModeOff is false and 2 when it is true.
		params.put("category", 2);
		params.put("frd_mode", (!isFrdModeOff ? 1 : 2));
		return sendLiveNotify(params, groupId, true);
	}

	/**
	 * The play mode chosen in the play mode dialog: live_mode, and host_mode 2 for the full host
	 * option, else 1. The playback state is not sent.
	 */
	public KuqunResponse request(int groupId, int liveMode, Object playbackState, boolean fullHost) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_mode", liveMode);
		params.put("host_mode", fullHost ? 2 : 1);
		return sendLiveNotify(params, groupId, true);
	}

	public KuqunResponse notifyCategoryManagerMike(int groupId, boolean mikeOn) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("category", 3);
		params.put("manager_mike", (mikeOn ? 1 : 2));
		return sendLiveNotify(params, groupId, true);
	}

	/**
	 * Holds the already signed table and posts it as the body built by buildPostEntity; pullType
	 * only picks the endpoint key.
	 */
	private class LiveNotifyRequest extends BaseRequest {

		private Hashtable<String, Object> params;

		private boolean pullType;

		public LiveNotifyRequest(Hashtable<String, Object> newParam,
				boolean pullType) {
			params = newParam;
			this.pullType = pullType;
		}

		@Override
		public ConfigKey getConfigKey() {
			if (pullType) {
				return AppConfigKeys.LIVE_NOTIFY_ON;
			}
			return AppConfigKeys.LIVE_NOTIFY_OFF;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "KuqunLiveNofity";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return SecureSignShareUtils.buildPostEntity(params);
		}

	}

	private class LiveNotifyResponse extends
			ApmResponseHandler<KuqunResponse> {

		@Override
		public void getResponseData(Object _data) {
			KuqunResponse notifyResponse = (KuqunResponse) _data;
			parseLiveResponse(notifyResponse);
		}

		public void parseLiveResponse(KuqunResponse notifyResponse) {
			// Only status and errcode are read, and a missing key gives 0 through optInt. Text
			// that is not valid JSON throws before any field is set, so the response stays
			// unchanged and the error is only logged.
			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}

			try {
				JSONObject json = new JSONObject(jsonStr);
				notifyResponse.status = json.optInt("status");
				notifyResponse.errcode = json.optInt("errcode");
			} catch (JSONException e) {
				DebugLog.logException(e);
			}
		}

		@Override
		public RequestConfig.ResponseType getResponseType() {
			return RequestConfig.ResponseType.TEXT;
		}

		/**
		 * Writes the outer instance's lastError, so whatever arrives here becomes the value of
		 * getLastError.
		 */
		public void setError(ApmInfo info) {
			lastError = info;
		}

	}

	public ApmInfo getLastError() {
		return lastError;
	}

}
