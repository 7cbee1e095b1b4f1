/*
 * Fetches a group's music library through a signed POST and turns the reply into a
 * KuqunPlayerState holding a favourites list of wrapped songs and a song count.
 * requestMusicLibrary adds the common parameters, the group id and, when given, a song id. It then
 * hands the handler's response text to parseMusicLibrary, which fills the state object in place.
 * Only a status of 1 fills the list and count, and an exception while building or sending makes
 * requestMusicLibrary return null instead of a state.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MusicLibraryProtocol {
    /**
     * Source name given to every KGMusic built from the reply.
     */
    private static String sourceName = "酷群";

    public KuqunPlayerState requestMusicLibrary(int groupId, String songId) {
        KuqunPlayerState kuqunPlayerState = new KuqunPlayerState();
        try {
            Hashtable hashtable = new Hashtable();
            hashtable.putAll(KuQunUtils.getCommonParams());
            hashtable.put("groupid", Integer.valueOf(groupId));
            // songid is sent only when non-empty; otherwise the request carries just the group and
            // common parameters.
            if (!TextUtils.isEmpty(songId)) {
                hashtable.put("songid", songId);
            }
            Hashtable signedParams = SecureSignShareUtils.signParams(hashtable, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
            MusicLibraryRequest musicLibraryRequest = new MusicLibraryRequest();
            musicLibraryRequest.setParams(signedParams);
            MusicLibraryResponseHandler musicLibraryResponseHandler = new MusicLibraryResponseHandler();
            NetworkManager.getInstance().request(musicLibraryRequest, musicLibraryResponseHandler);
            musicLibraryResponseHandler.getResponseData(kuqunPlayerState);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null here, unlike parse errors, which only leave the state
            // partly filled.
            kuqunPlayerState = null;
        }
        return kuqunPlayerState;
    }

    private static void parseMusicLibrary(String responseText, KuqunPlayerState kuqunPlayerState) {
        if (kuqunPlayerState == null || TextUtils.isEmpty(responseText)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(responseText);
            kuqunPlayerState.status = jSONObject.optInt("status", 0);
            // mode takes the reply's errcode, defaulting to 0 when it is absent.
            kuqunPlayerState.mode = jSONObject.optInt("errcode");
            if (kuqunPlayerState.status == 1) {
                JSONObject data = jSONObject.optJSONObject("data");
                if (data != null) {
                    JSONArray songInfos = data.optJSONArray("song_info");
                    // favList is created only when song_info has entries, so an empty or missing
                    // array leaves it as it was on the new state.
                    if (songInfos != null && songInfos.length() > 0) {
                        kuqunPlayerState.favList = new ArrayList<>();
                        for (int i = 0; i < songInfos.length(); i++) {
                            JSONObject songJson = songInfos.optJSONObject(i);
                            // Entries without a hash key are skipped; entries whose hash is still
                            // empty after the 128 fallback are built but not added.
                            if (songJson != null && songJson.has("hash")) {
                                KGMusicFavWrapper kGMusicFavWrapper = new KGMusicFavWrapper();
                                KGMusic kGMusic = new KGMusic(sourceName);
                                kGMusic.setSongName(songJson.optString("songname", ""));
                                kGMusic.setDisplayName(songJson.optString("filename", ""));
                                kGMusic.setFileSize(songJson.optInt("filesize", 0));
                                // duration is multiplied by 1000, so 215 becomes 215000.
                                kGMusic.setDuration(songJson.optLong("duration", 0L) * 1000);
                                kGMusic.setBitrate(songJson.optInt("bitrate", 0));
                                kGMusic.setHash(songJson.optString("hash", ""));
                                kGMusic.setMvHash(songJson.optString("mvhash", ""));
                                kGMusic.setFileName(songJson.optString("filename", ""));
                                kGMusic.setSingerName(songJson.optString("singername", ""));
                                kGMusic.setAlbumAudioId(songJson.optLong("album_audio_id", 0L));
                                // Every parsed song gets the fixed source type 300 and song type
                                // 8.
                                kGMusic.setSourceType(300);
                                kGMusic.setSongType(8);
                                JSONObject extra = songJson.optJSONObject("extra");
                                if (extra != null) {
                                    // Fall back to the 128k hash and size when the main ones are missing
                                    String hash128 = extra.optString("128hash", "");
                                    int fileSize128 = extra.optInt("128filesize", 0);
                                    // The 128 values apply only when the main hash is empty or the
                                    // main size is 0 or less; filesize 0 with 128filesize 3400000
                                    // stores 3400000.
                                    if (TextUtils.isEmpty(kGMusic.getHash()) && !TextUtils.isEmpty(hash128)) {
                                        kGMusic.setHash(hash128);
                                    }
                                    if (kGMusic.getFileSize() <= 0 && fileSize128 > 0) {
                                        kGMusic.setFileSize(fileSize128);
                                    }
                                    // The 320 and sq hashes and sizes are set whenever extra
                                    // exists, as empty strings and 0 when absent.
                                    kGMusic.setHqHash(extra.optString("320hash", ""));
                                    kGMusic.setHqFileSize((long) extra.optInt("320filesize", 0));
                                    kGMusic.setSqHash(extra.optString("sqhash", ""));
                                    kGMusic.setSqFileSize(extra.optInt("sqfilesize", 0));
                                }
                                kGMusicFavWrapper.music = kGMusic;
                                if (!TextUtils.isEmpty(kGMusic.getHash())) {
                                    kuqunPlayerState.favList.add(kGMusicFavWrapper);
                                }
                            }
                        }
                    }
                    // song_count is read separately from the list, so count can be non-zero while
                    // favList holds fewer songs, for example when some entries lacked a hash.
                    kuqunPlayerState.count = data.optInt("song_count", 0);
                }
            }
        } catch (Exception e) {
            // A parse error keeps whatever fields were already set, including a partly filled
            // favList.
            e.printStackTrace();
        }
    }

    private static class MusicLibraryResponseHandler extends AbstractResponseHandler<KuqunPlayerState> {
        private MusicLibraryResponseHandler() {
        }

        public void parseResponse(KuqunPlayerState kuqunPlayerState) {
            // An empty body leaves the state's defaults untouched; parseMusicLibrary checks the
            // same and also guards against a null state.
            if (TextUtils.isEmpty(responseString)) {
                return;
            }
            MusicLibraryProtocol.parseMusicLibrary(responseString, kuqunPlayerState);
        }

        @Override
        public void getResponseData(Object state) {
            parseResponse((KuqunPlayerState) state);
        }
    }

    private static class MusicLibraryRequest extends ProtocolBase {
        private MusicLibraryRequest() {
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_MUSIC_LIBRARY;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "KuqunMusicLibrary";
        }
    }
}
