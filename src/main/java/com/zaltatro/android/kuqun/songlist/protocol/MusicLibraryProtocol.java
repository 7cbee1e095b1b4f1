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

/**
 * Fetches a group's song library and fills a KuqunPlayerState.
 */
public class MusicLibraryProtocol {
    /**
     * Source name given to every KGMusic built from the reply.
     */
    private static String sourceName = "酷群";

    /**
     * Returns null only when building or sending the request throws. An empty or unparsable reply
     * gives a state with its default values. An empty song id leaves out the songid param.
     */
    public KuqunPlayerState requestMusicLibrary(int groupId, String songId) {
        KuqunPlayerState kuqunPlayerState = new KuqunPlayerState();
        try {
            Hashtable hashtable = new Hashtable();
            hashtable.putAll(KuQunUtils.getCommonParams());
            hashtable.put("groupid", Integer.valueOf(groupId));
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
            // mode is filled from the errcode field.
            kuqunPlayerState.mode = jSONObject.optInt("errcode");
            // Songs and count are read only when status is 1.
            if (kuqunPlayerState.status == 1) {
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject != null) {
                    JSONArray optJSONArray = optJSONObject.optJSONArray("song_info");
                    // favList is created only when song_info is non-empty; otherwise it keeps its
                    // default.
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        kuqunPlayerState.favList = new ArrayList<>();
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                            // Entries that are not objects, or that have no hash key, are skipped.
                            if (optJSONObject2 != null && optJSONObject2.has("hash")) {
                                KGMusicFavWrapper kGMusicFavWrapper = new KGMusicFavWrapper();
                                KGMusic kGMusic = new KGMusic(sourceName);
                                kGMusic.setSongName(optJSONObject2.optString("songname", ""));
                                // The filename field fills both the display name and the file
                                // name.
                                kGMusic.setDisplayName(optJSONObject2.optString("filename", ""));
                                kGMusic.setFileSize(optJSONObject2.optInt("filesize", 0));
                                // The reply gives seconds and the song stores milliseconds, so 215
                                // becomes 215000.
                                kGMusic.setDuration(optJSONObject2.optLong("duration", 0L) * 1000);
                                kGMusic.setBitrate(optJSONObject2.optInt("bitrate", 0));
                                kGMusic.setHash(optJSONObject2.optString("hash", ""));
                                kGMusic.setMvHash(optJSONObject2.optString("mvhash", ""));
                                kGMusic.setFileName(optJSONObject2.optString("filename", ""));
                                kGMusic.setSingerName(optJSONObject2.optString("singername", ""));
                                kGMusic.setAlbumAudioId(optJSONObject2.optLong("album_audio_id", 0L));
                                // Every song from this reply gets source type 300 and song type 8.
                                kGMusic.setSourceType(300);
                                kGMusic.setSongType(8);
                                JSONObject optJSONObject3 = optJSONObject2.optJSONObject("extra");
                                if (optJSONObject3 != null) {
                                    // Fall back to the 128k hash and size when the main ones are missing
                                    String optString = optJSONObject3.optString("128hash", "");
                                    int optInt = optJSONObject3.optInt("128filesize", 0);
                                    // Only gaps are filled, so a non-empty main hash or a positive
                                    // main size always beats the 128 values.
                                    if (TextUtils.isEmpty(kGMusic.getHash()) && !TextUtils.isEmpty(optString)) {
                                        kGMusic.setHash(optString);
                                    }
                                    if (kGMusic.getFileSize() <= 0 && optInt > 0) {
                                        kGMusic.setFileSize(optInt);
                                    }
                                    kGMusic.setHqHash(optJSONObject3.optString("320hash", ""));
                                    kGMusic.setHqFileSize((long) optJSONObject3.optInt("320filesize", 0));
                                    kGMusic.setSqHash(optJSONObject3.optString("sqhash", ""));
                                    kGMusic.setSqFileSize(optJSONObject3.optInt("sqfilesize", 0));
                                }
                                kGMusicFavWrapper.music = kGMusic;
                                // An entry whose hash is still empty after the fallback is
                                // dropped, so favList can be non-null but empty.
                                if (!TextUtils.isEmpty(kGMusic.getHash())) {
                                    kuqunPlayerState.favList.add(kGMusicFavWrapper);
                                }
                            }
                        }
                    }
                    // song_count is read on its own, so count can differ from the size of favList
                    // when entries were skipped.
                    kuqunPlayerState.count = optJSONObject.optInt("song_count", 0);
                }
            }
        } catch (Exception e) {
            // A parse error keeps whatever was filled before the throw.
            e.printStackTrace();
        }
    }

    private static class MusicLibraryResponseHandler extends AbstractResponseHandler<KuqunPlayerState> {
        private MusicLibraryResponseHandler() {
        }

        public void parseResponse(KuqunPlayerState kuqunPlayerState) {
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
