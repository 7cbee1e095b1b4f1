/*
 * Requests a ranking list for one room and live session and turns the JSON reply into a
 * MeiliListResult holding status fields, a last-update string, an income value and a list of
 * MeiliRankUser entries. getMeiliList builds and signs the query, sends it as a GET through
 * NetworkManager with MeiliListRequest, and then has MeiliResponseHandler parse the text it holds.
 * Request and parse errors are logged, and the caller still gets a result with defaults where
 * nothing was parsed.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.response.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 魅力列表接口
 */
public class MeiliListProtocol {
	/**
	 * @param roomId 房间id
	 * @param liveId 直播id
	 */
	public MeiliListResult getMeiliList(int roomId, String liveId) {
		MeiliListResult result = new MeiliListResult();

		Hashtable<String, Object> params = new Hashtable<>();
		// Defaults go in first, so the room, live, user and app entries put below replace any
		// default with the same key.
		params.putAll(KuqunUtils2.getDefaultParams());

		params.put("roomid", roomId);
		// Hashtable rejects null values, so a null liveId or token throws here, outside the try
		// below, instead of returning an empty result.
		params.put("liveid", liveId);
		UserInfo user = EnvironmentHelper.getUserData();
		params.put("userid", user.userId);
		params.put("token", user.token);
		params.put("appid", ScreenUtils.getAppId());

		// The signature covers every entry put above, so all parameters must be added before this
		// call.
		Hashtable<String, Object> params1 = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis());
		final MeiliListRequest request = new MeiliListRequest();
		request.setParams(params1);

		MeiliResponseHandler responseHandler = new MeiliResponseHandler();

		try {
			NetworkManager.getInstance().request(request, responseHandler);
			// Parsing runs right after the request call and reads the handler's responseStr; if
			// that is still empty, result keeps its defaults.
			responseHandler.parseMeiliList(result);
		} catch (Exception e) {
			DebugLog.printException(e);
		}
		return result;
	}

	private class MeiliResponseHandler extends BaseResponseHandler<MeiliListResult> {

		@Override
		public void getResponseData(Object o) {
			parseMeiliList((MeiliListResult)o);
		}

		public void parseMeiliList(MeiliListResult result) {
			if (TextUtils.isEmpty(responseStr)) return;
			if (result == null) return;
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				// Missing keys do not throw: numbers become 0 and strings "", so a reply of only
				// {"status":1} gives errcode 0, error "" and no data.
				result.status = jsonObject.optInt("status");
				result.errcode = jsonObject.optInt("errcode");
				result.error = jsonObject.optString("error");
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					result.lastTime = data.optString("lasttime");
					result.income = data.optInt("income");
					JSONArray rank = data.optJSONArray("rank");
					// rank stays null, not empty, when the array is absent or has no items, so
					// callers must check for null.
					if (rank != null && rank.length() > 0) {
						result.rank = new ArrayList<MeiliRankUser>(rank.length());
						MeiliRankUser info;
						JSONObject rankItem;
						for (int i = 0; i < rank.length(); i++) {
							rankItem = rank.optJSONObject(i);
							// Entries that are not objects are skipped, so a three-item array with
							// one number in it yields two users.
							if (rankItem != null) {
								info = new MeiliRankUser();
								info.gender = rankItem.optInt("gender");
								info.glamour = rankItem.optInt("glamour");
								info.coins = rankItem.optInt("coins");
								info.userId = rankItem.optLong("userid");
								info.name = rankItem.optString("name");
								info.img = rankItem.optString("img");
								result.rank.add(info);
							}
						}
					}
				}
			} catch (Exception e) {
				DebugLog.printException(e);
			}
		}
	}

	private class MeiliListRequest extends BaseRequest {

		@Override
		public ConfigKey getConfigKey() {
			return KuqunConfigKeys.mikeRank;
		}

		@Override
		public String getRequestModuleName() {
			return "KuqunMeiliListProtocol";
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}
	}

	public static class MeiliListResult {
		public int status;
		public int errcode;
		public String error;
		public String lastTime; /*最后更新时间*/
		public int income; /*收益*/
		public List<MeiliRankUser> rank;
	}

	/**
	 * 排行榜用户
	 */
	public static class MeiliRankUser {
		public int gender;
		public int glamour;
		public int coins;
		public long userId;
		public String name;
		public String img;
	}
}
