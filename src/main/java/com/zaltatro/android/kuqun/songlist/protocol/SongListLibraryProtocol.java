/*
 * Fetches a group's requested-song list with a signed POST and turns the JSON reply into a
 * SonglistResult of wrapped KGMusic entries. fetchSongList builds and signs the parameters and
 * runs a LibraryRequest through NetworkManager with a LibraryResponseHandler. That handler then
 * passes its responseText to parseSongList, which fills the result. An exception while building or
 * sending makes fetchSongList return null. A reply that fails to parse still yields a non-null
 * result, keeping whatever fields were set before the failure.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.protocol.JsonResponseHandler;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseDataHandler;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询点歌列表接口
 * */
public class SongListLibraryProtocol {

    /**
     * Passed to the constructor of every KGMusic that parseSongList builds.
     */
    private static String sourceTag = "酷群";

    private static class LibraryResponseHandler extends JsonResponseHandler<SonglistResult> {

        @Override
        public void getResponseData(Object retData) {
            parseResponse((SonglistResult) retData);
        }

        public void parseResponse(SonglistResult retData) {
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            parseSongList(responseText, retData);
        }

    }

    /**
     * Sends no body of its own; the signed values are handed over through setParams in
     * fetchSongList.
     */
    private static class LibraryRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_MUSIC_LIBRARY;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunMusicLibrary";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

    }

    /**
     * 从网络获取点歌列表
     *
     * @param groupId 群id
     * @param tag     不为空时作为songid参数
     * @return 点歌列表，出错时为null
     */
    public SonglistResult fetchSongList(int groupId, String tag) {
        // Builds a fresh result per call. The songid key is present only when tag is non-empty.
        SonglistResult retData = new SonglistResult();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.putAll(KuqunUtils2.getCommonParams());
            params.put("groupid", groupId);
            if (!TextUtils.isEmpty(tag)) {
                params.put("songid", tag);
            }
            // The signing time here is the raw millisecond clock value, not seconds as in the
            // add-songs call.
            params = SecureSignShareUtils.signParams(params,  "YOUR_SIGN_KEY", System.currentTimeMillis());

            LibraryRequest request = new LibraryRequest();
            request.setParams(params);

            ResponseDataHandler respDataBuilder = new LibraryResponseHandler();
            NetworkManager.getInstance().execute(request, respDataBuilder);
            // Parsing happens only after execute returns, reading the text held by the handler.
            respDataBuilder.getResponseData(retData);
        } catch (Exception e) {
           DebugLog.e(e);
            return null;
        }
        return retData;
    }

    /**
     * 解析点歌列表
     *
     * @param songListJson  点歌列表json
     * @param data 结果集
     */
    private static void parseSongList(String songListJson, SonglistResult data) {
        // status and errorCode are written first. A reply with status other than 1, or without a
        // data object, returns with only those two set and with songs and songCount not assigned.
        if (data == null)
            return;
        if (TextUtils.isEmpty(songListJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(songListJson);
            KGMusic item = null;
            data.status = json.optInt("status", 0);
            data.errorCode = json.optInt("errcode");

            if (data.status != 1) {
                return;
            }
            JSONObject dataJson = json.optJSONObject("data");

            if (dataJson == null) {
                return;
            }
            JSONArray array = dataJson.optJSONArray("song_info");
            if (array != null && array.length() > 0) {
                data.songs = new ArrayList<KGMusicFavWrapper>();

                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not objects or lack a hash key are skipped. An entry whose
                    // hash key is present but empty can still be kept through the 128hash fallback
                    // below.
                    JSONObject each = array.optJSONObject(i);
                    if (each != null && each.has("hash")) {
                        KGMusicFavWrapper container = new KGMusicFavWrapper();
                        item = new KGMusic(sourceTag);
                        item.setSongName(each.optString("songname", ""));
                        item.setFileName(each.optString("filename", ""));
                        item.setFileSize(each.optInt("filesize", 0));
                        // The server duration is multiplied by 1000, e.g. 215 becomes 215000.
                        item.setDuration(each.optLong("duration", 0) * 1000);
                        item.setBitrate(each.optInt("bitrate", 0));
                        item.setHash(each.optString("hash", ""));
                        item.setMvHash(each.optString("mvhash", ""));
                        item.setDisplayName(each.optString("filename", ""));
                        item.setSingerName(each.optString("singername", ""));
                        item.setAlbumAudioId(each.optLong("album_audio_id", 0));
                        item.setSourceType(300);
                        item.setMusicFlag(8);
                        JSONObject extra = each.optJSONObject("extra");
                        // The 128 values only fill gaps. hash128 is used only when hash is empty,
                        // and filesize128 only when filesize is zero or negative, so a top-level
                        // value always wins.
                        if (extra != null) {
                            String hash128 = extra.optString("128hash", "");
                            int filesize128 = extra.optInt("128filesize", 0);
                            if (TextUtils.isEmpty(item.getHash())
                                    && !TextUtils.isEmpty(hash128)) {
                                item.setHash(hash128);
                            }
                            if (item.getFileSize() <= 0 && filesize128 > 0) {
                                item.setFileSize(filesize128);
                            }
                            item.setHqHash(extra.optString("320hash", ""));
                            item.setHqFileSize((long) extra.optInt("320filesize", 0));
                            item.setSqHash(extra.optString("sqhash", ""));
                            item.setSqFileSize(extra.optInt("sqfilesize", 0));
                        }
                        container.music = item;
                        // prop defaults to -1 when absent and buy to 0.
                        container.setProp(each.optInt("prop", -1));
                        container.setBuy(each.optInt("buy"));
                        // Only entries whose final hash is non-empty are added, so songs can be
                        // shorter than song_info or even empty.
                        if (!TextUtils.isEmpty(item.getHash())) {
                            data.songs.add(container);
                        }
                    }
                }
            }
            // songCount comes from the server's song_count, not from the size of songs, so the two
            // can differ when entries are dropped.
            data.songCount = dataJson.optInt("song_count", 0);
        } catch (Exception e) {
            // An exception mid-loop leaves the entries added so far in data.songs and leaves
            // songCount unset.
            DebugLog.e(e);
        }
    }

}
