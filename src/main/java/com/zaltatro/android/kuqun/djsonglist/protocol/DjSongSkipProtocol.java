/*
 * Sends a signed POST asking the server to skip a song in a kuqun group, and reads the JSON reply
 * into a SkipResult. requestSkip builds the parameters, signs them with the current time and sends
 * them through NetworkManager. It then has SkipResultParser fill the same result object.
 * SkipRequest supplies the method and the configured URL.
 */
package com.zaltatro.android.kuqun.djsonglist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 切歌请求协议
 */
public class DjSongSkipProtocol {

    /**
     * Never returns null. An empty songId, or any exception while building, sending or parsing,
     * yields a result left at its defaults (status 0, errorCode 0, errorMessage null), which the
     * presenter treats as a failure.
     */
    public SkipResult requestSkip(String songId,long audioId,int groupId,int adminId) {
        SkipResult result = new SkipResult();
        if (TextUtils.isEmpty(songId)) {
            return result;
        }
        try {
            Hashtable<String, Object> param = new Hashtable<String, Object>();
            param.put("groupid", groupId);
            param.put("adminid", adminId);
            // Common params are merged before token, appid, songid and audioid are put, so those
            // four win on a key clash. groupid and adminid, put earlier, can be overwritten by a
            // common param of the same name.
            param.putAll(KuQunUtils.getCommonParams());

            // A config value that is not a number throws here and ends in the catch, leaving the
            // result at its defaults.
            long clientAppId = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.KUQUN_APP_ID));
            param.put("token", UserEnvironment.getToken());
            param.put("appid", clientAppId);
            param.put("songid", songId);
            param.put("audioid", audioId);
            Hashtable signParam = SecureSignShareUtils.sign(param, "YOUR_SIGN_KEY",
                    System.currentTimeMillis());
            SkipRequest request = new SkipRequest();
            request.setParams(signParam);
            ResponseHandler responseHandler = new SkipResultParser();
            NetworkManager.getInstance().request(request, responseHandler);
            // The parser writes into the same result instance that is returned, rather than making
            // a new one.
            responseHandler.getResponseData(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static class SkipResultParser extends AbstractResponseHandler<SkipResult> {

        @Override
        public void getResponseData(Object obj) {
            SkipResult result = (SkipResult) obj;
            parseResponse(result);
        }

        /**
         * Missing keys fall back to 0 from optInt and to the empty string from optString. Empty
         * text or unparsable JSON leaves the result unchanged.
         */
        public void parseResponse(SkipResult result) {
            if (TextUtils.isEmpty(jsonString) || result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonString);
                result.status = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                result.errorMessage = json.optString("error");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static class SkipResult {
        public int status;
        public int errorCode;
        public String errorMessage;
    }

    private static class SkipRequest extends ProtocolBase {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunSongSkipProtocol";
        }

        @Override
        public ConfigKey getConfigKey() {
            // The endpoint is looked up from configuration under this key, not fixed in code.
            return AppConfigKeys.KUQUN_SONG_SKIP_URL;
        }
    }
}
