/*
 * Submits a song for a group as the current user by building a signed GET request, sending it
 * through NetworkManager and reading the reply with MsgPageResponse into a KuqunResponse. Any
 * exception during send or parse is only logged, and the response comes back as constructed, so
 * callers check its fields rather than expect a throw.
 */
package com.zaltatro.android.kuqun.player.network;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class FavSongSubmitter {

	public KuqunResponse submitFavSong(int groupId, String nickname,
			String songName, String urlPath, int src, int uid) {
		KuqunResponse response = new KuqunResponse();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The signing time is in whole seconds, so integer division drops the milliseconds; for
		// example 12345 ms becomes 12.
		long signatureKey = System.currentTimeMillis() / 1000;
		UserInfo info = EnvironmentHelper.getUserInfo();
		params.putAll(KuqunUtils2.getCommonParams());
		params.put("memberid", info.userId);
		params.put("groupid", groupId);
		params.put("nickname", nickname);
		params.put("song_name", songName);
		params.put("song_contri", urlPath);
		params.put("song_src", src);
		// The contributer key is sent only for a positive uid; zero or a negative value leaves it
		// out entirely.
		if (uid > 0) {
			params.put("contributer", uid);
		}
		Hashtable<String, Object> newParam = SecureSignShareUtils.signParams(params,
				"SIGN_KEY_PLACEHOLDER", signatureKey);
		FavSongRequest request = new FavSongRequest();
		request.setParams(newParam);

		MsgPageResponse msgPageResponse = new MsgPageResponse();
		try {
			NetworkManager.getInstance().send(request, msgPageResponse);
			// Parses the text the handler holds after send; if that text is empty the response
			// keeps its constructed values.
			msgPageResponse.parseMsgResponse(response);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return response;
	}

	private class FavSongRequest extends BaseRequest {

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.FAV_SONG;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "kuqunFavSong";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

	}
}
