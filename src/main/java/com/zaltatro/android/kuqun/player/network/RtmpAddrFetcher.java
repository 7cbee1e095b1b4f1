/*
 * Fetches a group room's stream addresses and live settings and returns them in an RtmpInfo. Both
 * static fetch methods build a signed parameter table, post it with an RtmpAddrRequest whose
 * pullType picks the config key, and parse the reply through RtmpAddrResponse. After parsing, each
 * fetch fills the info's stats: first the handler's error, and a new ApmInfo if that is null. When
 * status is 0 and the code is empty, errcode is copied in as the code. Exceptions are logged only
 * when debug logging is on and never reach the caller.
 */
package com.zaltatro.android.kuqun.player.network;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.player.model.RtmpInfo;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RtmpAddrFetcher {

	public static RtmpInfo fetchRtmpAddr(final int groupId) {
		RtmpInfo rtmpInfo = new RtmpInfo();
		RtmpAddrResponse rtmpAddrResponse = new RtmpAddrResponse();
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.putAll(KuqunUtils2.getCommonParams());
			params.put("groupid", groupId);
			params.put("memberid", EnvironmentHelper.getMemberId());
			params.put("token", EnvironmentHelper.getToken());
			// mode is always 1 for this fetch. dm follows the feature switch checked in
			// KuqunUtils: 1 when on, 0 when off.
			params.put("mode", 1);
			params.put("dm", KuqunUtils.isZegoFeatureOn() ? 1 : 0);
			long signatureKey = System.currentTimeMillis() / 1000;
			params.put("appid", ScreenUtils.getAppId());
			Hashtable<String, Object> newParam = SecureSignShareUtils.signParams(
					params, "SIGN_KEY_PLACEHOLDER", signatureKey);
			// pullType 1 selects RTMP_ADDR_FETCH in RtmpAddrRequest.getConfigKey.
			RtmpAddrRequest request = new RtmpAddrRequest(1, newParam);
			NetworkManager.getInstance().send(request, rtmpAddrResponse);
			rtmpAddrResponse.getResponseData(rtmpInfo);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logError("kestrellog", e);
			}
		}
		// This runs even after an exception, so the returned info always has stats. Example: the
		// handler error has an empty code, status is 0 and errcode is 20005; the code becomes
		// "20005" and the type "E2".
		rtmpInfo.setStats(rtmpAddrResponse.error);
		ApmInfo info = rtmpInfo.getStats();
		if (info == null) {
			info = new ApmInfo("E1", "1");
			rtmpInfo.setStats(info);
		}
		if (rtmpInfo.status == 0 && TextUtils.isEmpty(info.getCode())) {
			info.setCode(String.valueOf(rtmpInfo.errcode));
			info.setType("E2");
		}
		return rtmpInfo;
	}

	public static RtmpInfo fetchRtmpAddrMore(final int groupId,
			final long currentStreamAddrTimetamp, final boolean isRedDot) {
		RtmpInfo rtmpInfo = new RtmpInfo();
		RtmpAddrResponse rtmpAddrResponse = new RtmpAddrResponse();
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.putAll(KuqunUtils2.getCommonParams());
			params.put("groupid", groupId);
			params.put("memberid", EnvironmentHelper.getMemberId());
			params.put("token", EnvironmentHelper.getToken());
			// more is 1 only when isRedDot is true. Unlike fetchRtmpAddr, no mode or dm key is
			// sent.
			params.put("more", isRedDot ? 1 : 0);
			long signatureKey = System.currentTimeMillis() / 1000;
			params.put("appid", ScreenUtils.getAppId());
			Hashtable<String, Object> newParam = SecureSignShareUtils.signParams(
					params, "SIGN_KEY_PLACEHOLDER", signatureKey);
			// pullType 0 selects RTMP_ADDR_FETCH_MORE.
			RtmpAddrRequest request = new RtmpAddrRequest(0, newParam);
			NetworkManager.getInstance().send(request, rtmpAddrResponse);
			rtmpAddrResponse.getResponseData(rtmpInfo);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logError("kestrellog", e);
			}
		}
		// Same stats completion as fetchRtmpAddr, applied whether or not the fetch threw.
		rtmpInfo.setStats(rtmpAddrResponse.error);
		ApmInfo info = rtmpInfo.getStats();
		if (info == null) {
			info = new ApmInfo("E1", "1");
			rtmpInfo.setStats(info);
		}
		if (rtmpInfo.status == 0 && TextUtils.isEmpty(info.getCode())) {
			info.setCode(String.valueOf(rtmpInfo.errcode));
			info.setType("E2");
		}
		return rtmpInfo;
	}

	private static class RtmpAddrResponse extends
			ApmResponseHandler<RtmpInfo> {

		@Override
		public void getResponseData(Object _data) {
			RtmpInfo rtmpInfo = (RtmpInfo) _data;
			parseRtmpResponse(rtmpInfo);
		}

		/**
		 * Fills rtmpInfo in stages and stops at the first missing piece. Status, errcode and error
		 * are set whenever the JSON parses. The timestamp needs a data object and status 1. The
		 * link, mode, style and mike settings also need an info object. URLs and stream parameters
		 * also need a non-empty url array.
		 */
		public void parseRtmpResponse(RtmpInfo rtmpInfo) {
			if (DebugLog.enabled) {
				DebugLog.logInfo("GetRTMPAddrResponsePackage",
						"getResponseData --- jsonStr:" + jsonStr);
			}

			if (TextUtils.isEmpty(jsonStr)) {
				return;
			}

			if (rtmpInfo == null) {
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				rtmpInfo.setStatus(jsonObject.optInt("status"));
				rtmpInfo.setErrcode(jsonObject.optInt("errcode"));

				String error = jsonObject.optString("error", "");
				rtmpInfo.setError(error);

				JSONObject dataJSONObject = jsonObject.optJSONObject("data");

				if (dataJSONObject == null || rtmpInfo.status != 1) {
					return;
				}

				long timestamp = dataJSONObject.optLong("timestamp", 0);
				rtmpInfo.setTimestamp(timestamp);
				JSONObject infoJSONObject = dataJSONObject
						.optJSONObject("info");
				if (infoJSONObject == null) {
					return;
				}

				JSONArray jsonArray = infoJSONObject.optJSONArray("url");
				long effectivetime = infoJSONObject.optLong("effectivetime", 0);
				rtmpInfo.setLastUpdate(effectivetime);

				// Absent keys fall back to a link flag of 0, live_mode 1 and live_style 0; missing
				// manager_mike or mike_white read as 0, meaning off.
				int linkFlag = infoJSONObject.optInt("mode", 0);
				rtmpInfo.setLinkFlag(linkFlag);

				int liveMode = infoJSONObject.optInt("live_mode", 1);
				rtmpInfo.setLiveMode(liveMode);
				int liveStyle = infoJSONObject.optInt("live_style", 0);
				rtmpInfo.setLiveStyle(liveStyle);

				int managerMike = infoJSONObject.optInt("manager_mike");
				boolean isMikeOn = managerMike == 1;
				int mikeWhite = infoJSONObject.optInt("mike_white");
				boolean isMikeWhiteOn = mikeWhite == 1;
				// bit 0: manager mike, bit 1: mike white list
				int mixMode = (isMikeOn ? 1 : 0) | (isMikeWhiteOn ? 1 : 0) << 1;
				rtmpInfo.setFetchMode(mixMode);

				if (jsonArray == null || jsonArray.length() <= 0) {
					return;
				}

				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String url = jsonArray.optString(i);
					list.add(url);
				}
				rtmpInfo.setUrls(list);
				// The stream URL field receives this JSON text of live settings, not an address.
				// The two branches differ only in that live_mode 3 also adds frd_mode, which
				// defaults to 1.
				JSONObject livePara = new JSONObject();
				if (rtmpInfo.getLiveMode() == 3) {
					livePara.put("live_mode", rtmpInfo.getLiveMode());
					livePara.put("live_style", rtmpInfo.getLiveStyle());

					int frdMode = infoJSONObject.optInt("frd_mode", 1);
					livePara.put("frd_mode", frdMode);

					JSONArray seats = infoJSONObject.optJSONArray("seats");
					if (seats != null) {
						livePara.put("seats", seats);
					}

					livePara.put("manage_link", rtmpInfo.getFetchMode());
					rtmpInfo.setStreamUrl(livePara.toString());
				} else {
					livePara.put("live_mode", rtmpInfo.getLiveMode());
					livePara.put("live_style", rtmpInfo.getLiveStyle());

					JSONArray seats = infoJSONObject.optJSONArray("seats");
					if (seats != null) {
						livePara.put("seats", seats);
					}

					livePara.put("manage_link", rtmpInfo.getFetchMode());
					rtmpInfo.setStreamUrl(livePara.toString());
				}
			} catch (Exception e) {
				if (DebugLog.enabled) {
					DebugLog.logError("kestrelerr", e);
				}
			}
		}

		@Override
		public RequestConfig.ResponseType getResponseType() {
			return RequestConfig.ResponseType.TEXT;
		}

		/**
		 * Stays null until setError is called; both fetch methods copy it into the info's stats
		 * after sending.
		 */
		private ApmInfo error;

		public void setError(ApmInfo error) {
			this.error = error;
		}

	}

	private static class RtmpAddrRequest extends BaseRequest {
		private final int pullType;
		private Hashtable<String, Object> params;

		public RtmpAddrRequest(int pullType,
				Hashtable<String, Object> newParam) {
			this.pullType = pullType;
			this.params = newParam;
		}

		@Override
		public ConfigKey getConfigKey() {
			// Any pullType other than 1 falls through to RTMP_ADDR_FETCH_MORE.
			if (pullType == 1) {
				return AppConfigKeys.RTMP_ADDR_FETCH;
			}
			return AppConfigKeys.RTMP_ADDR_FETCH_MORE;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "GetRTMPAddrRequestPackage";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return SecureSignShareUtils.buildPostEntity(params);
		}
	}
}
