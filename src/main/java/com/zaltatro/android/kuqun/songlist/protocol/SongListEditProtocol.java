/*
 * Sends a signed POST carrying a song-list edit operation for a group and parses the reply into
 * SongListEditResponse. The response includes the current song, the remaining count, the switch
 * state and a message tag, id and time. The operation string is signed as a separate table from
 * the common, group, user, token, app id and mode parameters, and it is also sent as a UTF-8 form
 * body. The response handler fills the object passed in, so requestEdit returns whatever parsing
 * reached.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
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

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SongListEditProtocol {
    /**
     * An empty operation returns a default response with status 0 and sends nothing. Any exception
     * is printed, and the response is returned as far as it was filled. useAlternateKey picks the alternate
     * endpoint.
     */
    public SongListEditResponse requestEdit(String operation, int groupId, int i2, boolean useAlternateKey) {
        SongListEditResponse songListEditResponse = new SongListEditResponse();
        if (!TextUtils.isEmpty(operation)) {
            try {
                UserData userData = UserEnvironment.getUserData();
                Hashtable hashtable = new Hashtable();
                // Group and admin id are put before the common parameters, so a common parameter
                // with the same key replaces them.
                hashtable.put("groupid", Integer.valueOf(groupId));
                hashtable.put("adminid", userData.userId);
                hashtable.putAll(KuQunUtils.getCommonParams());
                // A non-numeric app id config value throws here, and requestEdit then returns the
                // response with its defaults.
                long longValue = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)).longValue();
                hashtable.put("token", userData.token);
                hashtable.put("appid", Long.valueOf(longValue));
                hashtable.put("mode", 1);
                Hashtable hashtable2 = new Hashtable();
                hashtable2.put("operation", operation);
                // operation goes in the second table given to signParams, apart from the main
                // parameter table, and is also placed in the form body built next.
                Hashtable signedParams = SecureSignShareUtils.signParams(hashtable, hashtable2, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
                ArrayList arrayList = new ArrayList();
                arrayList.add(new BasicNameValuePair("operation", operation));
                // This form entity is what getPostRequestEntity returns for the request; the
                // boolean picks the endpoint key.
                SongListEditRequest songListEditRequest = new SongListEditRequest(new UrlEncodedFormEntity(arrayList, "UTF-8"), useAlternateKey);
                songListEditRequest.setParams(signedParams);
                SongListEditResponseHandler songListEditResponseHandler = new SongListEditResponseHandler();
                NetworkManager.getInstance().request(songListEditRequest, songListEditResponseHandler);
                // Fills songListEditResponse in place from the handler's response text.
                songListEditResponseHandler.getResponseData(songListEditResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return songListEditResponse;
    }

    private static class SongListEditResponseHandler extends AbstractResponseHandler<SongListEditResponse> {
        private SongListEditResponseHandler() {
        }

        /**
         * A null target or an empty body returns without touching any field.
         */
        public void parseResponse(SongListEditResponse songListEditResponse) {
            if (TextUtils.isEmpty(responseString) || songListEditResponse == null) {
                return;
            }
            try {
                JSONObject jSONObject = new JSONObject(responseString);
                // Missing top-level keys give 0 or an empty string through optInt and optString.
                songListEditResponse.status = jSONObject.optInt("status");
                songListEditResponse.errCode = jSONObject.optInt("errcode");
                songListEditResponse.errorMessage = jSONObject.optString("error");
                // getJSONObject throws when data is absent, so a reply with only status, errcode
                // and error stops here and the remaining fields keep their defaults; the same
                // happens when data has no msg object.
                JSONObject data = jSONObject.getJSONObject("data");
                songListEditResponse.currentSong = data.optString("cur_song");
                songListEditResponse.fileName = data.optString("filename");
                songListEditResponse.singerName = data.optString("singername");
                songListEditResponse.songName = data.optString("songname");
                songListEditResponse.remainingCount = data.optInt("nleft");
                songListEditResponse.switchState = data.optInt("switch");
                JSONObject msg = data.getJSONObject("msg");
                songListEditResponse.tag = msg.optString("tag");
                songListEditResponse.msgId = msg.optString("msgid");
                // addtime is stored as a long, or 0 when missing.
                songListEditResponse.addTime = msg.optLong("addtime");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(Object data) {
            parseResponse((SongListEditResponse) data);
        }
    }

    private static class SongListEditRequest extends ProtocolBase {
        private HttpEntity entity;
        private boolean useAlternateKey;

        public SongListEditRequest(HttpEntity httpEntity, boolean useAlternateKey) {
            this.useAlternateKey = useAlternateKey;
            this.entity = httpEntity;
        }

        public ConfigKey getConfigKey() {
            return this.useAlternateKey ? AppConfigKeys.KUQUN_SONGLIST_EDIT_ALT : AppConfigKeys.KUQUN_SONGLIST_EDIT;
        }

        public HttpEntity getPostRequestEntity() {
            return this.entity;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "KuQunSonglistEditProtocol";
        }
    }

    /**
     * Defaults double as failure values: all numbers are 0 and all strings null until parsed.
     */
    public static class SongListEditResponse {
        public long addTime;
        public String currentSong;
        public String errorMessage;
        public String fileName;
        public String msgId;
        public String singerName;
        public String songName;
        public String tag;
        public int remainingCount = 0;
        public int errCode = 0;
        public int switchState;
        public int status = 0;
    }
}
