/*
 * Fetches a group's song list over a signed POST and parses the JSON into a KuqunPlayerState. Both
 * fetch methods build a param table, sign it, send it as a SonglistRequest and let a
 * SonglistCallback parse the stored reply into a fresh state. The parser walks song_info into
 * favList, stops early at the owner hash, then reads the count and progress info and marks the
 * current song. The static sourceId is written by fetchSonglistWithSource and read by the parser
 * for every song built, so results depend on which source was set last.
 */
package com.zaltatro.android.kuqun.player.songlist;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.player.entity.SongListResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.EncodeUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取群歌曲列表
 */

public class KuqunSonglistFetcher {

    /**
     * Shared by all instances; the parser tags each KGMusic with it, and fetchSonglistForUI never
     * resets it, so it reuses the value from the last fetchSonglistWithSource call.
     */
    public static String sourceId = "";

    /**
     * Unlike fetchSonglistWithSource, this sends plat, version and an explicit count instead of
     * the common params, and returns null instead of a partly filled state when anything throws.
     */
    public KuqunPlayerState fetchSonglistForUI(int groupId, int recordType, String hash, String ownerHash, int songCnt) {
        KuqunPlayerState result;
        if (KGLog.DEBUG)
            KGLog.debug("", "getSonglistForUI");

        long time1 = System.currentTimeMillis();
        result = new KuqunPlayerState();

        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("groupid", groupId);
            params.put("plat", 0);
            params.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));

            // songMid stays true only when no songid is sent, and it is handed to the callback
            // with the owner hash.
            boolean songMid = true;
            if (!TextUtils.isEmpty(hash)) {
                params.put("songid", hash);
                songMid = false;
            }
            if (recordType == 1) {//表示可播放
                params.put("playable", recordType);
            }
            params.put("count", songCnt);
            params.put("imei", EncodeUtils.encode(DeviceUtils.getImei(KGCommonApplication.getContext())));

            // Signed with a millisecond time, unlike the seconds-based signing used for the
            // disband request.
            Hashtable<String, Object> signParams = SecureSignShareUtils.signParams(params, "", System.currentTimeMillis());
            SonglistRequest req = new SonglistRequest();
            req.setParams(signParams);

            SonglistCallback callback = new SonglistCallback(ownerHash, songMid);
            NetworkManager.getInstance().request(req, callback);
            // Parsing only works after request has stored the reply text in the callback, so this
            // order must stay.
            callback.getResponseData(result);

        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null here, while the other fetch path never returns null.
            return null;
        }

        long time2 = System.currentTimeMillis();
        if (KGLog.DEBUG)
            KGLog.debug("", "cost =" + (time2 - time1));

        return result;
    }

    public KuqunPlayerState fetchSonglist(int groupId, int recordType, String hash, String ownerHash) {
        // Uses a fixed count of 100 songs.
        return fetchSonglistForUI(groupId, recordType, hash, ownerHash, 100);
    }

    /**
     * 获取列表
     *
     * @param groupId     群id
     * @param recordType  为1时只取可播放的歌曲
     * @param hash        作为songid上传，可为空
     * @param ownerHash   解析到该hash的歌曲时停止解析
     * @param sourceIdStr 歌单来源ID
     */
    public KuqunPlayerState fetchSonglistWithSource(int groupId, int recordType, String hash, String ownerHash, String sourceIdStr) {
        KuqunPlayerState result;
        if (KGLog.DEBUG)
            KGLog.debug("", "getSonglist");


        // A null or empty source id clears the shared sourceId, so songs from this fetch carry an
        // empty source.
        if (sourceIdStr == null || TextUtils.isEmpty(sourceIdStr)) {
            sourceId = "";
        } else {
            sourceId = sourceIdStr;
        }

        long time1 = System.currentTimeMillis();
        result = new KuqunPlayerState();


        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("groupid", groupId);
            params.putAll(KuQunUtils.getCommonParams());

            boolean songMid = true;
            if (!TextUtils.isEmpty(hash)) {
                params.put("songid", hash);
                songMid = false;
            }
            if (recordType == 1) {//表示可播放
                params.put("playable", recordType);
            }
            params.put("imei", EncodeUtils.encode(DeviceUtils.getImei(KGCommonApplication.getContext())));

            Hashtable<String, Object> signParams = SecureSignShareUtils.signParams(params, "", System.currentTimeMillis());
            SonglistRequest req = new SonglistRequest();
            req.setParams(signParams);

            SonglistCallback callback = new SonglistCallback(ownerHash, songMid);
            NetworkManager.getInstance().request(req, callback);

            callback.getResponseData(result);

        } catch (Exception e) {
            // The error is only printed; the state built so far, possibly still blank, is
            // returned.
            e.printStackTrace();
        }

        long time2 = System.currentTimeMillis();
        if (KGLog.DEBUG)
            KGLog.debug("", "cost =" + (time2 - time1));

        return result;
    }

    /** The list as the player reads it (see fetchSonglistWithSource). */
    public SongListResult fetch(int groupId, int recordType, String hash, String ownerHash, String sourceIdStr) {
        // Adapts the raw player state into SongListResult, so the same network call, signing and
        // parsing rules apply.
        return SongListResult.from(fetchSonglistWithSource(groupId, recordType, hash, ownerHash, sourceIdStr));
    }

    /**
     * Fills result in place from the reply; a null result or empty text does nothing. Songs are
     * kept in reply order until one matches hash. For example, with hashes A, B, C and hash B,
     * favList becomes [A], repeat is set and C is never read. Any JSON error is printed and leaves
     * the fields set up to that point.
     */
    private static void parseSonglistResponse(String responseText, KuqunPlayerState result, String hash, boolean songMid) {
        if (result == null || TextUtils.isEmpty(responseText)) {
            return;
        }

        ArrayList<KGMusicFavWrapper> favList;
        JSONObject data;
        JSONObject json;
        JSONObject progressInfo;
        try {
            json = new JSONObject(responseText);
            // A missing status reads as 0, so only an explicit 1 lets data be parsed.
            result.status = json.optInt("status", 0);//返回状态:1为成功
            result.errcode = json.optInt("errcode");

            if (result.status == 1) {
                data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray songInfo = data.optJSONArray("song_info");
                    if (songInfo != null && songInfo.length() > 0) {
                        // mode is stored in index, and the value 1 turns on reading the per-song
                        // sharer fields further down.
                        result.index = data.optInt("mode", 0);

                        favList = new ArrayList<KGMusicFavWrapper>();
                        result.favList = favList;
                        JSONObject song;
                        for (int i = 0; i < songInfo.length(); i++) {
                            song = songInfo.optJSONObject(i);
                            // Entries that are not objects or lack a hash key are skipped without
                            // stopping the loop.
                            if (song == null || !song.has("hash")) {
                                continue;
                            }

                            KGMusicFavWrapper fav = new KGMusicFavWrapper();
                            // Each song is tagged with the shared static sourceId that the last
                            // fetchSonglistWithSource call set.
                            KGMusic tmp = new KGMusic(sourceId);
                            tmp.setDisplayName(song.optString("songname", ""));
                            tmp.setName(song.optString("filename", ""));
                            tmp.setSize(song.optInt("filesize", 0));
                            // The reply gives seconds; the player wants milliseconds, so 240
                            // becomes 240000.
                            tmp.setDuration(1000L * song.optLong("duration", 0));
                            tmp.setBitrate(song.optInt("bitrate", 0));
                            tmp.setHash(song.optString("hash", ""));
                            tmp.setMvHash(song.optString("", ""));
                            tmp.setLrcName(song.optString("filename", ""));
                            tmp.setSingerName(song.optString("singername", ""));
                            tmp.setAlbumAudioId(song.optLong("album_audio_id", 0));
                            tmp.setChargeType(300);
                            tmp.setSourceType(8);
                            tmp.setModuleName("kKuqunSong");

                            // Top-level values win; extra only fills in an empty hash or a size
                            // that is zero or below.
                            JSONObject extra = song.optJSONObject("extra");
                            if (extra != null) {
                                String extraHash = extra.optString("", "");
                                int extraFileSize = extra.optInt("", 0);
                                if (TextUtils.isEmpty(tmp.getHash()) && !TextUtils.isEmpty(extraHash)) {
                                    tmp.setHash(extraHash);
                                }
                                if (tmp.getSize() <= 0 && extraFileSize > 0) {
                                    tmp.setSize(extraFileSize);
                                }
                                tmp.setHqHash(extra.optString("", ""));
                                tmp.setHqSize((long) extra.optInt("", 0));

                                tmp.setSqHash(extra.optString("sqhash", ""));
                                tmp.setSqSize(extra.optInt("sqfilesize", 0));
                            }

                            fav.music = tmp;
                            // Sharer fields are read only in mode 1; in other modes they keep the
                            // wrapper's defaults.
                            if (result.index == 1) {
                                fav.src = song.optInt("src", -1);//src 渠道来源
                                fav.nickname = song.optString("nickname", "");
                                fav.userId = song.optInt("userid", 0);
                                fav.content = song.optString("content", "");
                                if (fav.src == 1 && TextUtils.isEmpty(fav.nickname) && fav.userId <= 0) {
                                    fav.nickname = "";
                                }
                            }

                            // Songs with no hash are dropped and cannot trigger the owner-hash
                            // stop.
                            if (!TextUtils.isEmpty(tmp.getHash())) {
                                if (!TextUtils.isEmpty(hash) && tmp.getHash().equals(hash)) {
                                    result.repeat = true;
                                    // break ends the whole walk, so songs after the owner hash are
                                    // not added.
                                    break;
                                }
                                favList.add(fav);
                            }
                        }
                    }
                    // song_count is read even when song_info is missing or empty, so count can be
                    // non-zero with no favList.
                    result.count = data.optInt("song_count", 0);
                    progressInfo = data.optJSONObject("progress_info");
                    // PlayerConfig is created only when cur_song is present; otherwise config
                    // keeps its earlier value.
                    if (progressInfo != null && progressInfo.has("cur_song")) {
                        result.config = new KuqunPlayerState.PlayerConfig();
                        result.config.type = progressInfo.optInt("play_progress", 0);
                        result.config.name = progressInfo.optString("cur_song", "");
                        result.config.level = progressInfo.optInt("quantity", 0);
                        result.config.limit = progressInfo.optInt("switch_time", 0);
                    }
                    // The current song is found by matching cur_song against hashes in favList, so
                    // a song cut off by the owner-hash stop or skipped for a missing hash is never
                    // chosen; if nothing matches, currentFav is left as it was.
                    if (result.config != null && !TextUtils.isEmpty(result.config.name) && CollectionUtils.isNotEmpty(result.favList)) {
                        for (KGMusicFavWrapper wrapper : result.favList) {
                            if (wrapper != null && wrapper.music != null && !TextUtils.isEmpty(wrapper.music.getHash())
                                    && result.config.name.equals(wrapper.music.getHash())) {
                                result.currentFav = wrapper;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Per-request handler carrying the owner hash and songMid flag, so a new instance is built for
     * each fetch.
     */
    private static class SonglistCallback extends AbstractResponseHandler<KuqunPlayerState> {

        private String ownerHash;
        private boolean songMid;

        public SonglistCallback(String hash, boolean songMid) {
            this.ownerHash = hash;
            this.songMid = songMid;
        }

        public void handleResponse(KuqunPlayerState result) {
            String text;
            // An empty reply skips parsing and leaves the state exactly as the fetch method
            // created it.
            if (!TextUtils.isEmpty((text = this.responseText))) {
                if (KGLog.DEBUG)
                    KGLog.debug("xinshen_optimize", "fetchSongList - 0000000014 : getResponseData");
                parseSonglistResponse(text, result, ownerHash, songMid);
            }
        }


        @Override
        public void getResponseData(Object arg0) {
            // The argument must be a KuqunPlayerState, or the cast throws ClassCastException.
            handleResponse((KuqunPlayerState) arg0);
        }
    }

    private static class SonglistRequest extends ProtocolBase {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_SONGLIST;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // No body entity is built here, unlike DisbandRequest; the signed table is only handed
            // over through setParams.
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunSonglistProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }
}
