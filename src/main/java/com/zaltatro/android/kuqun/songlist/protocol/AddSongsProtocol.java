/*
 * Sends a batch of songs to be added to a group's list as a signed POST and reports the server's
 * status in an AddSongsResult. addSongs delegates to requestAddSongs. That method builds the form
 * parameters, turns the songs into a JSON array through toAudiosJson, signs everything, and runs
 * an AddSongsRequest through NetworkManager with an AddSongsResponseHandler. Once execute returns,
 * the same handler fills the result object from its responseText. The caller therefore gets
 * status, errorCode and errorMessage, or zero defaults when anything fails.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.protocol.JsonResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseDataHandler;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.android.app.config.AppConfigKeys;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量添加歌曲到该群接口
 */
public class AddSongsProtocol {
    private static class AddSongsResponseHandler extends JsonResponseHandler<AddSongsResult> {
        @Override
        public void getResponseData(Object retData) {
            parseResponse((AddSongsResult) retData);
        }

        /**
         * Leaves retData untouched when there is no response text. Missing keys read as 0 or an
         * empty string, so an absent status looks the same as status 0.
         */
        public void parseResponse(AddSongsResult retData) {
            if (TextUtils.isEmpty(responseText)) return;
            if (retData == null) return;
            try {
                JSONObject mainObject = new JSONObject(responseText);
                retData.errorCode = mainObject.optInt("errcode", 0);
                retData.status = mainObject.optInt("status", 0);
                retData.errorMessage = mainObject.optString("error", "");
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * Holds already signed parameters and picks the normal or alternate endpoint config key. The
     * form body is rebuilt from params each time getPostRequestEntity is called.
     */
    private static class AddSongsRequest extends BaseRequest {
        private boolean useAltUrl = false;
        private final Hashtable<String, Object> params;

        public AddSongsRequest(boolean useAltUrl, Hashtable<String, Object> params) {
            this.useAltUrl = useAltUrl;
            this.params = params;
        }

        @Override
        public ConfigKey getConfigKey() {
            return useAltUrl ? AppConfigKeys.KUQUN_MULTI_ADD_SONG_ALT : AppConfigKeys.KUQUN_MULTI_ADD_SONG;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toFormEntity(params);
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunMultiAddSongProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    public static class AddSongsResult {
        public int status;// 接口状态
        public int errorCode;// 错误码
        public String errorMessage;// 错误对应提示
    }

    /**
     * 点歌/添加到
     *
     * @param groupId    群ID
     * @param adminId    管理员ID
     * @param songs      歌曲列表
     * @param useAltUrl  是否使用备用地址
     * @return AddSongsResult
     */
    public AddSongsResult addSongs(int groupId, long adminId, ArrayList<KGSong> songs, boolean useAltUrl) {
        return requestAddSongs(groupId, adminId, songs, useAltUrl);
    }

    /**
     * Returns status 0 without any request for a null or empty list. Any exception while building
     * or sending is logged and also yields status 0, for example a null token that Hashtable.put
     * rejects.
     */
    public AddSongsResult requestAddSongs(int groupId, long adminId, ArrayList<KGSong> songs, boolean useAltUrl) {
        AddSongsResult retData = new AddSongsResult();

        if (!CollectionUtils.isNotEmpty(songs)) {
            retData.status = 0;
            return retData;
        }
        try {


            UserInfo umi = EnvironmentHelper.getUserInfo();

            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // Common parameters go in first, so the specific keys below replace any entry with the
            // same name.
            params.putAll(KuqunUtils2.getCommonParams());
            params.put("groupid", groupId);
            params.put("adminid", adminId);
            // The songs travel as a JSON string. If toAudiosJson skips every song, the value is
            // "[]" and the request is still sent.
            params.put("audios", toAudiosJson(songs).toString());
            params.put("token", umi.token);
            params.put("appid", ScreenUtils.getAppId());
            params.put("ver", 2);
            params.put("more", 1);
            if (!useAltUrl) {//普通地址需要加这个参数
                params.put("mode", 1);
            }
            // The signing timestamp is in whole seconds, e.g. 12,345 ms becomes 12, while the
            // other protocols in this package pass the raw millisecond value.
            params = SecureSignShareUtils.signParamsWithSeconds(params,
                    "YOUR_SIGN_KEY", System.currentTimeMillis() / 1000);

            AddSongsRequest request = new AddSongsRequest(useAltUrl, params);

            ResponseDataHandler respDataBuilder = new AddSongsResponseHandler();
            NetworkManager.getInstance().execute(request, respDataBuilder);
            // The handler is read only after execute returns, and it fills retData from the
            // response text it holds.
            respDataBuilder.getResponseData(retData);
        } catch (Exception e) {

            DebugLog.e(e);
            retData.status = 0;
        }

        return retData;
    }

    /**
     * Builds one object with hash and audio_id per song, in list order. Null songs and songs with
     * an empty hash are skipped, so the array can be shorter than the list.
     */
    private JSONArray toAudiosJson(ArrayList<KGSong> songs) throws JSONException {
        JSONArray audioArray = new JSONArray();

        int size = songs.size();

        for (int i = 0; i < size; i++) {
            KGSong song = songs.get(i);
            JSONObject jsonObject = new JSONObject();
            if (song == null || TextUtils.isEmpty(song.getHash())) continue;
            jsonObject.put("hash", song.getHash());
            jsonObject.put("audio_id", song.getAudioId());
            audioArray.put(jsonObject);
        }

        return audioArray;
    }
}
