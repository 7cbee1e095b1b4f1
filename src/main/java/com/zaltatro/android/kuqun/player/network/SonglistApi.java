/*
 * Fetches a group's song list and returns it in a SonglistResult, with each song parsed into a
 * KGMusic wrapped in a KGMusicFavWrapper, plus play progress and the current song.
 * getSonglistForUI and getSonglistWithSource each build a signed parameter table, send it as a
 * SonglistRequest, and parse the reply text through SonglistResponse, which hands it to the static
 * parseSonglistResponse. Each new SonglistResponse copies the static sourceName as the tag for its
 * songs. Parsing stops at the first missing piece and keeps whatever it filled before an
 * exception.
 */
package com.zaltatro.android.kuqun.player.network;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.ExtraInfo;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.protocol.TextResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.musicfees.mediastore.entity.TrackerInfo;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SonglistApi {

	/**
	 * Shared across all instances and threads. getSonglistWithSource overwrites it, and every
	 * later getSonglistForUI request tags its songs with the value current when it starts.
	 */
	public static String sourceName = "酷群";

	/**
	 * Returns null only when building or sending the request throws. Parse errors are caught
	 * inside parseSonglistResponse and leave a partly filled result. Unlike getSonglistWithSource,
	 * no common params are added; plat is always 0 and the app version is sent instead.
	 */
	public SonglistResult getSonglistForUI(final int groupId,
			int subscribeMode, final String hash, String removedHash,
			int pageSize) {
		if (DebugLog.enabled) {
			DebugLog.logDebug("qianlan", "getSonglistForUI");
		}
		SonglistResult songlistResult = new SonglistResult();
		long begin = System.currentTimeMillis();
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("groupid", groupId);
			int plat = 0;
			params.put("plat", plat);
			String appVersion = DisplayUtils
					.getAppVersion(KGCommonApplication.getContext());
			params.put("version", appVersion);
			boolean isFromRemoveNone = true;
			// A non-empty hash is sent as songid; a null or empty hash leaves the key out and
			// keeps isFromRemoveNone true.
			if (!TextUtils.isEmpty(hash)) {
				isFromRemoveNone = false;
				params.put("songid", hash);
			}
			// playable is sent only when subscribeMode is 1; any other value omits the key.
			if (subscribeMode == 1) {
				params.put("playable", subscribeMode);
			}
			params.put("count", pageSize);
			// This signing time is in milliseconds, with no division by 1000.
			long signatureKey = System.currentTimeMillis();
			Hashtable<String, Object> newParams = SecureSignShareUtils.signParams(
					params, "SIGN_KEY_PLACEHOLDER", signatureKey);
			SonglistRequest request = new SonglistRequest();
			request.setParams(newParams);
			SonglistResponse response = new SonglistResponse(removedHash,
					isFromRemoveNone);
			NetworkManager.getInstance().send(request, response);
			response.getResponseData(songlistResult);
		} catch (Exception e) {
			DebugLog.logException(e);
			return null;
		}
		long calcTime = System.currentTimeMillis() - begin;
		if (DebugLog.enabled) {
			DebugLog.logDebug("qianlan", "cost =" + calcTime);
		}
		return songlistResult;
	}

	public SonglistResult getSonglistDefault(int groupId, int playable,
			String songId, String removeHash) {
		// Fixes the page size at 100 and passes playable through as subscribeMode.
		int count = 100;
		return getSonglistForUI(groupId, playable, songId, removeHash, count);
	}

	public SonglistResult getSonglistWithSource(final int groupId,
			int subscribeMode, String hash, String removedHash, String src) {
		if (DebugLog.enabled) {
			DebugLog.logDebug("qianlan", "getSonglist");
		}
		// A null or empty src falls back to the default source name before it is stored in the
		// static field.
		if (src == null || TextUtils.isEmpty(src)) {
			src = "酷群";
		}
		// Kept as the default name for later requests; this request tags its songs with src itself.
		sourceName = src;
		long begin = System.currentTimeMillis();
		SonglistResult songlistResult = new SonglistResult();
		try {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("groupid", groupId);
			params.putAll(KuqunUtils2.getCommonParams());
			boolean isFromRemoveNone = true;
			if (!TextUtils.isEmpty(hash)) {
				isFromRemoveNone = false;
				params.put("songid", hash);
			}
			if (subscribeMode == 1) {
				params.put("playable", subscribeMode);
			}
			long signatureKey = System.currentTimeMillis();
			Hashtable<String, Object> newParams = SecureSignShareUtils.signParams(
					params, "SIGN_KEY_PLACEHOLDER", signatureKey);
			SonglistRequest request = new SonglistRequest();
			request.setParams(newParams);
			SonglistResponse response = new SonglistResponse(removedHash,
					isFromRemoveNone);
			// Set explicitly, so this request's songs carry src whatever the field initializer
			// read from sourceName at construction.
			response.source = src;
			NetworkManager.getInstance().send(request, response);
			response.getResponseData(songlistResult);
		} catch (Exception e) {
			// Unlike getSonglistForUI, an exception here still returns the result as filled so
			// far, never null.
			DebugLog.logException(e);
		}
		long calcTime = System.currentTimeMillis() - begin;
		if (DebugLog.enabled) {
			DebugLog.logDebug("qianlan", "cost =" + calcTime);
		}
		return songlistResult;
	}

	private static class SonglistRequest extends BaseRequest {

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SONGLIST;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "KuqunSonglistProtocol";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

	}

	private static class SonglistResponse extends
			TextResponseHandler<SonglistResult> {

		private String removedHash;
		private boolean isFromRemoveNone;
		/**
		 * Copied from the static sourceName when the handler is built, so later changes to
		 * sourceName do not affect a handler that already exists.
		 */
		private String source = sourceName;

		@Override
		public void getResponseData(Object _data) {
			SonglistResult result = (SonglistResult) _data;
			handleResult(result);
		}

		public SonglistResponse(String removedHash, boolean isFromRemoveNone) {
			this.removedHash = removedHash;
			this.isFromRemoveNone = isFromRemoveNone;
		}

		public void handleResult(SonglistResult songlistResult) {
			if (TextUtils.isEmpty(responseText)) {
				return;
			}
			parseSonglistResponse(responseText, songlistResult, removedHash,
					isFromRemoveNone, source);
		}
	}

	private static void parseSonglistResponse(String content,
			SonglistResult songlistResult, String removedHash,
			boolean isFromRemoveNone, String source) {
		// A null result or empty content leaves everything untouched.
		if (songlistResult == null || TextUtils.isEmpty(content)) {
			return;
		}
		try {

			JSONObject json = new JSONObject(content);
			// A missing status reads as 0 and, like any value other than 1, ends parsing after
			// errcode.
			songlistResult.status = json.optInt("status", 0);
			songlistResult.errcode = json.optInt("errcode");
			if (songlistResult.status != 1) {
				return;
			}
			JSONObject info = json.optJSONObject("data");
			if (info == null) {
				return;
			}

			JSONArray songArray = info.optJSONArray("song_info");
			if (songArray != null && songArray.length() > 0) {
				// mode is read only when the song array is non-empty; otherwise songs and mode
				// keep their constructed values.
				songlistResult.mode = info.optInt("mode", 0);
				songlistResult.songs = new ArrayList<KGMusicFavWrapper>();
				for (int i = 0; i < songArray.length(); i++) {
					JSONObject songJSONObject = songArray.optJSONObject(i);
					// Entries that are not objects or lack a hash key are skipped, but the index i
					// still counts them.
					if (songJSONObject == null || !songJSONObject.has("hash")) {
						continue;
					}
					KGMusicFavWrapper songWrapper = new KGMusicFavWrapper();
					KGMusic song = new KGMusic(source);
					song.setSongName(songJSONObject.optString("songname", ""));
					song.setDisplayName(songJSONObject.optString("filename", ""));
					song.setFileSize(songJSONObject.optInt("filesize", 0));
					// The value is multiplied by 1000 before it is stored; for example 245 becomes
					// 245000.
					song.setDuration(songJSONObject.optLong("duration", 0) * 1000);
					song.setBitrate(songJSONObject.optInt("bitrate", 0));
					song.setHashValue(songJSONObject.optString("hash", ""));
					// prop defaults to -1 when absent, while buy and privilege default to 0.
					int prop = songJSONObject.optInt("prop", -1);
					songWrapper.setProp(prop);
					int permit = songJSONObject.optInt("buy");
					songWrapper.setBuyStatus(permit);
					int privilege = songJSONObject.optInt("privilege");
					songWrapper.setPrivilege(privilege);

					song.setMvHash(songJSONObject.optString("mvhash", ""));
					song.setFileName(songJSONObject.optString("filename", ""));
					song.setArtistName(songJSONObject.optString("singername", ""));
					song.setAlbumAudioId(songJSONObject.optLong("album_audio_id", 0));

					song.setSourceType(300);
					song.setSongType(8);
					song.setModuleName("kKuqunSong");

					JSONObject extraJSONObject = songJSONObject
							.optJSONObject("extra");
					if (extraJSONObject != null) {
						String hash128 = extraJSONObject.optString("128hash",
								"");
						int filesize128 = extraJSONObject
								.optInt("128filesize", 0);
						// The 128hash and 128filesize values only fill a main hash that is empty
						// or a size of 0 or less. The 320 and sq values are always written, as
						// empty or 0 when absent.
						if (TextUtils.isEmpty(song.getHashValue())
								&& !TextUtils.isEmpty(hash128)) {
							song.setHashValue(hash128);
						}
						if (song.getFileSize() <= 0 && filesize128 > 0) {
							song.setFileSize(filesize128);
						}
						song.setHqHash(extraJSONObject.optString("320hash", ""));
						song.setHqFileSize((long) extraJSONObject.optInt("320filesize", 0));
						song.setSqHash(extraJSONObject.optString("sqhash", ""));
						song.setSqFileSize(extraJSONObject.optInt("sqfilesize", 0));
					}

					JSONObject authJSONObject = songJSONObject
							.optJSONObject("auth_module");

					// With an auth_module the song gets a TrackerInfo of type 2 in its extra info;
					// without one, no extra info is set.
					if (authJSONObject != null) {
						TrackerInfo trackerInfo = new TrackerInfo();
						trackerInfo.setAuth(authJSONObject.optString("auth"));
						trackerInfo.setMd(authJSONObject.optInt("md"));
						trackerInfo.setOpnt(authJSONObject.optString("opnt"));
						trackerInfo.setTrackerType(2);
						ExtraInfo exInfo = new ExtraInfo();
						exInfo.trackerInfo = trackerInfo;
						song.setExtraInfo(exInfo);
					}
					songWrapper.music = song;
					// Contributor fields are read only in mode 1. A src-1 song with no nickname
					// and no positive userid gets the formatted default nickname.
					if (songlistResult.mode == 1) {
						songWrapper.src = songJSONObject.optInt("src", -1);
						songWrapper.nickname = songJSONObject.optString("nickname", "");
						songWrapper.userId = songJSONObject.optLong("userid", 0);
						songWrapper.content = songJSONObject.optString("content", "");
						if (songWrapper.src == 1
								&& TextUtils.isEmpty(songWrapper.nickname)
								&& songWrapper.userId <= 0) {
							songWrapper.nickname = KuqunUtils2.formatNickname("酷群用户");
						}
					}
					// A song whose hash is still empty after the 128hash fallback is never added.
					if (!TextUtils.isEmpty(song.getHashValue())) {
						// only the first entry is dropped when it is the removed song
						boolean keepSong = i != 0
								|| songlistResult.mode == 1
								|| TextUtils.isEmpty(removedHash)
								|| !song.getHashValue().equals(removedHash);
						// Example: removedHash is "h1" and mode is 0. A first entry hashed "h1" is
						// dropped, but the same hash at index 1 is kept, and in mode 1 it is kept
						// anywhere. Because i counts skipped entries, a removed song at index 1
						// stays even when entry 0 had no hash.
						if (keepSong) {
							songlistResult.songs.add(songWrapper);
						}
					}
				}
			}
			// song_count is read even when the song array is missing or empty.
			songlistResult.songCount = info.optInt("song_count", 0);

			JSONObject progressJSONObject = info.optJSONObject("progress_info");
			// Progress is recorded only when progress_info contains a cur_song key.
			if (progressJSONObject != null && progressJSONObject.has("cur_song")) {
				songlistResult.progressInfo = new SonglistResult.ProgressInfo();
				songlistResult.progressInfo.playProgress = progressJSONObject
						.optInt("play_progress", 0);
				songlistResult.progressInfo.curSong = progressJSONObject
						.optString("cur_song", "");
				songlistResult.progressInfo.quantity = progressJSONObject
						.optInt("quantity", 0);
				songlistResult.progressInfo.switchTime = progressJSONObject
						.optInt("switch_time", 0);
			}

			// Without progress, or with an empty cur_song, currentSong stays unset.
			if (songlistResult.progressInfo == null
					|| TextUtils.isEmpty(songlistResult.progressInfo.curSong)) {
				return;
			}
			if (CollectionUtils.isNotEmpty(songlistResult.songs)) {
				for (Iterator<KGMusicFavWrapper> iterator = songlistResult.songs
						.iterator(); iterator.hasNext();) {
					KGMusicFavWrapper wrapper = iterator.next();
					// The first wrapper whose hash equals cur_song wins. currentSong is that same
					// object from songs, not a copy.
					boolean isCurrSong = wrapper != null
							&& wrapper.music != null
							&& !TextUtils.isEmpty(wrapper.music.getHashValue())
							&& songlistResult.progressInfo.curSong
									.equals(wrapper.music.getHashValue());
					if (isCurrSong) {
						songlistResult.currentSong = wrapper;
						break;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

}
