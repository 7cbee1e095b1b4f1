/*
 * Sends a group update for the current user as a signed POST and reads the outcome into an
 * UpdateResult. loadUpdate merges the common parameters, the group and member ids, optional caller
 * fields, and the user's token, app id and mode. It signs them with a seconds timestamp and passes
 * them to UpdateRequest, which turns them into the POST body. After the request returns,
 * UpdateResponseHandler parses the reply text held in its inherited responseJson into the result.
 */
package com.zaltatro.android.kuqun.detail;

import android.content.Context;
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
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunUpdateLoader {
    private Context context;

    public KuqunUpdateLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns a result even when the request or parsing throws; those errors are printed and the
     * result keeps its defaults. The user, its id and token, and the app id are all read before
     * the try, so failures there reach the caller.
     */
    public UpdateResult loadUpdate(int groupId, Hashtable<String, Object> extraParams) {
        UpdateResult updateResult = new UpdateResult();
        Hashtable params = new Hashtable(1);
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        UserEntity userEntity = UserEnvironment.getUserData();
        params.putAll(KuQunUtils.getCommonParams());
        params.put("groupid", groupId);
        params.put("memberid", userEntity.userId);
        // Caller fields go in after groupid and memberid and can replace them. token, appid and
        // mode are put afterwards and win over caller keys of the same name.
        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }
        // The APP_ID config value must be a decimal number; otherwise Long.valueOf throws
        // NumberFormatException, outside the try.
        long appId = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)).longValue();
        params.put("token", userEntity.token);
        params.put("appid", Long.valueOf(appId));
        params.put("mode", 1);
        // Uses the POST variant of the signer; the table it returns is what UpdateRequest turns
        // into the body.
        Hashtable signedParams = SecureSignShareUtils.buildSignedPostParams(params, "SIGN_KEY_PLACEHOLDER", currentTimeMillis);
        UpdateRequest updateRequest = new UpdateRequest(signedParams);
        UpdateResponseHandler updateResponseHandler = new UpdateResponseHandler();
        try {
            NetworkManager.getInstance().request(updateRequest, updateResponseHandler);
            updateResponseHandler.parseUpdate(updateResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateResult;
    }

    private static class UpdateRequest extends ProtocolBase {
        private Hashtable<String, Object> params;

        public UpdateRequest(Hashtable<String, Object> hashtable) {
            this.params = hashtable;
        }

        public String getRequestType() {
            return "POST";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_UPDATE;
        }

        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toPostEntity(this.params);
        }

        public String getRequestModuleName() {
            return "Kuqunupdate";
        }
    }

    private static class UpdateResponseHandler extends AbstractResponseHandler<UpdateResult> {
        @Override
        public void getResponseData(Object obj) {
            parseUpdate((UpdateResult) obj);
        }

        /**
         * Status 1 means success and fills img and introVoice from data.info when both objects
         * exist. Any other status, including a missing one read as 0, records errcode instead, and
         * the error text is kept only for errcode 6. Empty reply text leaves the result untouched.
         */
        public void parseUpdate(UpdateResult updateResult) {
            JSONObject info;
            if (!TextUtils.isEmpty(this.responseJson)) {
                try {
                    JSONObject root = new JSONObject(this.responseJson);
                    updateResult.status = root.optInt("status");
                    if (updateResult.status == 1) {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null && (info = data.optJSONObject("info")) != null) {
                            updateResult.img = info.optString("img");
                            updateResult.introVoice = info.optString("intro_voice");
                        }
                    } else {
                        updateResult.errcode = root.optInt("errcode");
                        if (updateResult.errcode == 6) {
                            updateResult.error = root.optString("error");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
