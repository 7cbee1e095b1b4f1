/*
 * Sends the signed POST that requests a song in a group and parses the JSON reply into a
 * ContributeResult, including the created message id, contribution id and tag. requestContribute
 * adds the current user's id and token and the encoded IMEI to the base parameters, signs them,
 * and executes the request. Its ApmResponseHandler can replace this object's stats through
 * setStats, and getStats hands those stats to the caller afterwards. Because stats is one field
 * per instance, each ContributeProtocol should serve one request at a time.
 */
package com.zaltatro.android.kuqun.contribute.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.apm.core.ApmResponseHandler;
import com.zaltatro.common.apm.core.data.ApmInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetResponse;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DeviceInfoUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.StringEncoder;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ContributeProtocol {

    /**
     * Reset to a fresh ApmInfo at the start of each request, and possibly replaced by the
     * handler's setStats.
     */
    private ApmInfo stats;

    public ContributeResult requestContribute(int groupId, long userId, String songId, long audioId, String content,
                                              String singername, String songName, String nickname, String imgurl) {
        // An empty songId returns null before stats is reset, so getStats then returns what an
        // earlier call left or a new empty ApmInfo.
        if (TextUtils.isEmpty(songId)) {
            return null;
        }
        ContributeResult result = new ContributeResult();
        stats = new ApmInfo();

        // Any exception is logged and the partly filled result is still returned; a null argument
        // for reason, singername or songname makes Hashtable.put throw and ends here.
        try {
            UserInfo info = EnvironmentHelper.getUserInfo();
            Hashtable params = new Hashtable<>();
            params.putAll(KuqunUtils2.getBaseParams());
            params.put("imei", StringEncoder.encode(DeviceInfoUtils.getImei(KGCommonApplication.getContext())));
            params.put("groupid", groupId);
            // userid and token come from the current UserInfo.
            params.put("userid", info.userId);
            params.put("audioid", audioId);
            params.put("songid", songId);
            params.put("reason", content);
            params.put("singername", singername);
            params.put("songname", songName);
            // nickname and imgurl are sent only when non-empty.
            if (!TextUtils.isEmpty(nickname)) {
                params.put("nickname", nickname);
            }
            if (!TextUtils.isEmpty(imgurl)) {
                params.put("imgurl", imgurl);
            }
            params.put("token", info.token);
            params.put("appid", ScreenUtils.getAppId());
            params.put("mode",1);

            long time = System.currentTimeMillis();
            Hashtable secureParam = SecureSignShareUtils.signParams(params, "SIGN_KEY_PLACEHOLDER", time);

            ContributeRequest request = new ContributeRequest();
            request.setParams(secureParam);

            ContributeResponseHandler handler = new ContributeResponseHandler();

            // 开始请求
            NetworkManager.getInstance().execute(request, handler);
            // The handler is read right after execute returns, so this method blocks and must run
            // off the main thread, as the dialog does with Schedulers.io().
            handler.getResponseData(result);
        } catch (Exception e) {
            DebugLog.logError(e);
        }
        return result;
    }

    private static class ContributeRequest extends BaseRequest {

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "ContributeProtocol";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.kuqunContributeKey;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    private class ContributeResponseHandler extends ApmResponseHandler<ContributeResult> {

        @Override
        public void getResponseData(Object response) {
            ContributeResult result = (ContributeResult) response;
            // An empty reply or a null target leaves the result at its defaults.
            if (TextUtils.isEmpty(this.responseStr)) {
                return;
            }
            if (result == null) {
                return;
            }

            try {
                JSONObject root = new JSONObject(this.responseStr);
                result.errcode = root.optInt("errcode", 0);
                result.status = root.optInt("status", 0);
                result.error = root.optString("error", "");
                JSONObject data = root.optJSONObject("data");
                // Without a data object only errcode, status and error are set.
                if (data == null) {
                    return;
                }
                // msgid arrives as a string; a non-numeric value throws, is caught below, and
                // leaves contriId, addTime and tag at their defaults.
                String msgId = data.optString("msgid");
                if (!TextUtils.isEmpty(msgId)) {
                    result.msgId = Long.valueOf(msgId);
                }
                result.contriId = data.optInt("contri_id");
                result.addTime = data.optInt("addtime");
                // getString throws when tag is missing; msgId, contriId and addTime are already
                // set by then, and tag stays null.
                result.tag = data.getString("tag");
            } catch (Exception e) {
                DebugLog.logError(e);
            }
        }

        @Override
        public NetResponse.ResponseType getResponseType() {
            return NetResponse.ResponseType.JSON;
        }

        /**
         * Header and content errors are ignored, so the result keeps its defaults.
         */
        @Override
        public void onHeaderException(int code, String msg, int type, Header[] headers) {
        }

        @Override
        public void onContentException(int code, String msg, int type, byte[] bytes) {
        }

        @Override
        public void setStats(ApmInfo stats) {
            // Stores the handler's stats on the outer instance so getStats can report them.
            ContributeProtocol.this.stats = stats;
        }
    }

    /**
     * 提交点歌后，返回的数据
     */
    public static class ContributeResult {
        public String error;
        public int errcode;
        /**
         * The dialog treats status 1 as success.
         */
        public int status;
        public long msgId;
        public int contriId;
        public int addTime;
        public String tag;
    }

    /**
     * Creates stats lazily so callers never receive null.
     */
    public ApmInfo getStats() {
        if (stats == null) {
            stats = new ApmInfo();
        }
        return stats;
    }
}
