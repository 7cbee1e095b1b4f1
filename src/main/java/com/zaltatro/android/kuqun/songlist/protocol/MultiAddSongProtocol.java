/*
 * Sends a signed POST that adds a batch of songs to a group's list and reads back the status,
 * error code and error text. requestAddSongs builds the common parameters plus the group, the
 * user's id and token, the app id and two JSON arrays made from the songs. It then signs the
 * table, passes the request to NetworkManager and parses the handler's response into the object it
 * returns. An empty song list or any exception yields a response with status 0.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserData;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAddSongProtocol {
    public MultiAddSongResponse requestAddSongs(int groupId, int i2, ArrayList<KGSong> songs, boolean useNewEndpoint) {
        MultiAddSongResponse multiAddSongResponse = new MultiAddSongResponse();
        // When CollectionUtils reports the list empty, nothing is sent and status stays 0.
        if (!CollectionUtils.isNotEmpty(songs)) {
            multiAddSongResponse.status = 0;
        } else {
            try {
                UserData userData = UserEnvironment.getUserData();
                Hashtable hashtable = new Hashtable();
                hashtable.putAll(KuQunUtils.getCommonParams());
                hashtable.put("groupid", Integer.valueOf(groupId));
                hashtable.put("adminid", userData.userId);
                // audios and songids both skip null songs and songs with an empty hash, so a list
                // made only of such songs still sends two empty arrays.
                hashtable.put("audios", buildAudiosJson(songs).toString());
                hashtable.put("songids", buildSongIdsJson(songs).toString());
                // The app id config value is parsed as a long; a non-numeric value throws and ends
                // in the status 0 catch.
                long longValue = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)).longValue();
                hashtable.put("token", userData.token);
                hashtable.put("appid", Long.valueOf(longValue));
                // ver is always 2. mode 1 is sent only when useNewEndpoint is false.
                hashtable.put("ver", 2);
                if (!useNewEndpoint) {
                    hashtable.put("mode", 1);
                }
                // Signing takes the full table and the current time; the signed table, not the
                // original one, becomes the request parameters.
                Hashtable signedParams = SecureSignShareUtils.signParams(hashtable, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
                MultiAddSongRequest multiAddSongRequest = new MultiAddSongRequest(useNewEndpoint);
                multiAddSongRequest.setParams(signedParams);
                MultiAddSongResponseHandler multiAddSongResponseHandler = new MultiAddSongResponseHandler();
                NetworkManager.getInstance().request(multiAddSongRequest, multiAddSongResponseHandler);
                // Fills multiAddSongResponse from the handler; fields that cannot be parsed keep
                // their defaults.
                multiAddSongResponseHandler.getResponseData(multiAddSongResponse);
            } catch (Exception e) {
                e.printStackTrace();
                // Failure reports status 0, the same as an empty list.
                multiAddSongResponse.status = 0;
            }
        }
        return multiAddSongResponse;
    }

    /**
     * Builds an array of objects with "hash" and "audio_id" in list order; songs with hashes A,
     * empty and B give two objects, for A and B.
     */
    private JSONArray buildAudiosJson(ArrayList<KGSong> arrayList) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            KGSong kGSong = arrayList.get(i);
            JSONObject jSONObject = new JSONObject();
            if (kGSong != null && !TextUtils.isEmpty(kGSong.getHash())) {
                jSONObject.put("hash", kGSong.getHash());
                jSONObject.put("audio_id", kGSong.getAudioId());
                jSONArray.put(jSONObject);
            }
        }
        return jSONArray;
    }

    /**
     * Uses the same filter as buildAudiosJson, so both arrays hold the same songs in the same
     * order, here as plain hash strings.
     */
    private JSONArray buildSongIdsJson(ArrayList<KGSong> arrayList) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            KGSong kGSong = arrayList.get(i);
            if (kGSong != null && !TextUtils.isEmpty(kGSong.getHash())) {
                jSONArray.put(kGSong.getHash());
            }
        }
        return jSONArray;
    }

    public MultiAddSongResponse addSongs(int groupId, int i2, ArrayList<KGSong> songs, boolean useNewEndpoint) {
        return requestAddSongs(groupId, i2, songs, useNewEndpoint);
    }

    private static class MultiAddSongRequest extends ProtocolBase {
        private boolean useNewEndpoint = false;

        public MultiAddSongRequest(boolean useNewEndpoint) {
            this.useNewEndpoint = useNewEndpoint;
        }

        public ConfigKey getConfigKey() {
            // The boolean from requestAddSongs picks which configured endpoint key the request
            // uses.
            return this.useNewEndpoint ? AppConfigKeys.KUQUN_MULTI_ADD_SONG_ALT : AppConfigKeys.KUQUN_MULTI_ADD_SONG;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "KuqunMultiAddSongProtocol";
        }
    }

    private static class MultiAddSongResponseHandler extends AbstractResponseHandler<MultiAddSongResponse> {
        private MultiAddSongResponseHandler() {
        }

        public void parseResponse(MultiAddSongResponse multiAddSongResponse) {
            // An empty body leaves the response's defaults: status 0, errCode 0 and error still
            // null.
            if (TextUtils.isEmpty(responseString) || multiAddSongResponse == null) {
                return;
            }
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                // Missing keys fall back to 0, 0 and an empty error string; a JSON parse error is
                // printed and leaves all three fields unchanged.
                multiAddSongResponse.errCode = jSONObject.optInt("errcode", 0);
                multiAddSongResponse.status = jSONObject.optInt("status", 0);
                multiAddSongResponse.error = jSONObject.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(Object data) {
            parseResponse((MultiAddSongResponse) data);
        }
    }

    public static class MultiAddSongResponse {
        public String error;
        public int errCode = 0;
        public int status = 0;
    }
}
