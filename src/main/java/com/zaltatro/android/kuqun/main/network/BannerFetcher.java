/*
 * Fetches the banner list for one tab through a signed GET request and turns the JSON reply into a
 * KuQunBannerResult. fetchBanners builds the query parameters and signs them. It then hands the
 * request and a BannerResponseHandler to NetworkManager and calls parseResponse itself to fill the
 * result. Parsing copies status, errcode and error first and stops there when status is 0.
 * Otherwise it builds one KuQunBannerBean for each object in data, and each bean holds one
 * BannerItem for each object in its info array.
 */
package com.zaltatro.android.kuqun.main.network;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean.BannerItem;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerJumpInfo;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.GetUrl;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerFetcher {

	/**
	 * 获取Banner
	 *
	 * @param tabId 标签页ID
	 */
	public KuQunBannerResult fetchBanners(String tabId) {
		// Returns the filled result, or null if anything other than a JSON error throws. A reply
		// with empty JSON returns the result with its fields unchanged.
		KuQunBannerResult result = new KuQunBannerResult();
		BannerRequest request = new BannerRequest();
		BannerResponseHandler responseHandler = new BannerResponseHandler();
		Hashtable<String, Object> tempParams = new Hashtable<String, Object>(
				2);
		tempParams.put("plat",
				DisplayUtils.getPlatform(KGCommonApplication.getContext()));
		tempParams.put("version",
				DisplayUtils.getAppVersion(KGCommonApplication.getContext()));
		// Hashtable rejects null values, so a null tabId throws here. This put is outside the try,
		// so the exception escapes instead of producing null.
		tempParams.put("tab_id", tabId);
		tempParams.put("appid", (long) GetUrl.getAppId());
		tempParams.put("cli", 1);
		// The signer receives the finished table and the current time, so every parameter must be
		// put before this call.
		Hashtable<String, Object> params = SecureSignShareUtils
				.getSignedParams(tempParams, "YOUR_SIGN_KEY",
						System.currentTimeMillis());
		request.setParams(params);
		try {
			NetworkManager.getInstance().request(request,
					responseHandler);
			// Parsing runs after request returns and reads the JSON text the handler holds,
			// writing into the same result object that is returned.
			responseHandler.parseResponse(result);
			return result;
		} catch (Exception e) {
			DebugLog.e(e);

		}

		return null;
	}


	/**
	 * GET request with no body, addressed by the adGetBanner config key and carrying the signed
	 * params set in fetchBanners.
	 */
	private class BannerRequest extends BaseRequest {

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return KuqunConfigKeys.adGetBanner;
		}

		@Override
		public String getRequestModuleName() {
			return "KuQunMainBanner";
		}

	}

	private class BannerResponseHandler
			extends
			BaseResponseHandler<KuQunBannerResult> {

		@Override
		public void getResponseData(Object responseData) {
			KuQunBannerResult result = null;
			if (responseData != null)
				result = (KuQunBannerResult) responseData;

			parseResponse(result);
		}

		public void parseResponse(KuQunBannerResult bannerResult) {

			// With an empty reply, bannerResult keeps every field as it was.
			if (TextUtils.isEmpty(responseJson)) {
				return;
			}
			try {
				JSONObject data = new JSONObject(responseJson);

				int status = data.optInt("status");
				int errcode = data.optInt("errcode");
				String error = data.optString("error");
				bannerResult.status = status;
				bannerResult.errorCode = errcode;
				bannerResult.error = error;

				// status 为 0 时不再解析后续数据
				if (status == 0) {
					return;
				}
				// banners is assigned only for a non-zero status, so after status 0 this method
				// leaves it unset. A non-zero status with a missing data array yields an empty
				// list.
				bannerResult.banners = new ArrayList<KuQunBannerBean>();

				JSONArray dataAr = data.optJSONArray("data");

				// Entries that are not objects are skipped. Example: data
				// [{"width":750,"high":300,"info":[{"type":2,"jump":{"groupid":12}}]}] gives one
				// 750x300 bean with one item. That item has jumpType 2, groupId 12, and empty
				// strings for imageUrl and url.
				for (int i = 0; dataAr != null && i < dataAr.length(); i++) {
					JSONObject elem = dataAr.optJSONObject(i);
					if (elem == null) {
						continue;
					}
					KuQunBannerBean bannerBean = new KuQunBannerBean();
					bannerBean.width = elem.optInt("width");
					// The height is read from the key "high".
					bannerBean.height = elem.optInt("high");
					bannerBean.bannerId = elem.optInt("banner_id");
					bannerBean.position = elem.optInt("position");


					JSONArray elemInfoAr = elem.optJSONArray("info");
					bannerBean.items = new ArrayList<BannerItem>();

					for (int j = 0; elemInfoAr != null && j < elemInfoAr.length(); j++) {
						JSONObject elemBannerItem = elemInfoAr.optJSONObject(j);

						if (elemBannerItem == null) {
							continue;
						}

						BannerItem bannerItem = new BannerItem();
						bannerItem.imageUrl = elemBannerItem.optString("url");
						bannerItem.jumpType = elemBannerItem.optInt("type");

						JSONObject jump = elemBannerItem.optJSONObject("jump");
						// A missing jump object is replaced by an empty one, so jumpData is never
						// null. In that case its groupId is 0 and its url is an empty string.
						if (jump == null) {
							jump = new JSONObject();
						}
						bannerItem.jumpData = new KuQunBannerJumpInfo();
						bannerItem.jumpData.groupId = jump.optInt("groupid");
						bannerItem.jumpData.url = jump.optString("h5_url");

						bannerBean.items.add(bannerItem);
					}

					bannerResult.banners.add(bannerBean);
				}
			} catch (JSONException e) {
				DebugLog.e(e);
			}
		}
	}
}
