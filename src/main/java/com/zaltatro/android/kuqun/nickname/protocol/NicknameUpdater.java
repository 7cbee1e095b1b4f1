/*
 * Sends a signed form-encoded POST that changes a group member's nickname and reports whether the
 * server answered with status 1. updateNickname merges the common parameters with group id, member
 * id and nickname, signs them with the current time, and encodes them as a UTF-8 form entity. It
 * wraps the entity in UpdateRequest, which supplies the configured URL key, the POST type and a
 * module name. After NetworkManager issues the request with an UpdateResponseHandler,
 * getResponseData parses the handler's responseString into an UpdateResult.
 */
package com.zaltatro.android.kuqun.nickname.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NicknameUpdater {
    /**
     * Only carries the prebuilt entity; the endpoint comes from the config key rather than a
     * literal URL.
     */
    private static final class UpdateRequest extends ProtocolBase {
        private HttpEntity entity;

        public UpdateRequest(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_EDIT_NICKNAME_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "EditNickNameProtocol";
        }
    }

    private static class UpdateResponseHandler extends AbstractResponseHandler<UpdateResult> {

        @Override
        public void getResponseData(Object data) {
            UpdateResult result = (UpdateResult) data;
            parseResponse(result);
        }

        public void parseResponse(UpdateResult result) {
            // An empty response leaves the fields at their defaults (status 0), so updateNickname
            // returns false.
            if (TextUtils.isEmpty(responseString) || result == null) {
                return;
            }

            try {
                JSONObject _t = new JSONObject(responseString);
                // Missing keys read as 0 or "". Malformed JSON is caught and logged, with the same
                // false outcome.
                result.errorCode = _t.optInt("errcode", 0);
                result.status = _t.optInt("status", 0);
                result.errorMessage = _t.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class UpdateResult {
        public int status;
        public int errorCode;
        public String errorMessage;
    }

    public boolean updateNickname(int groupId, int memberId, String nickname) {
        boolean result = false;
        // An empty nickname sends nothing and returns false.
        if (!TextUtils.isEmpty(nickname)) {
            UpdateResult _r = new UpdateResult();
            try {
                Hashtable<String, Object> t = new Hashtable<String, Object>();

                // Common parameters go in first, so the three specific keys overwrite any entries
                // with the same name.
                t.putAll(KuqunUtils2.getCommonParams());
                t.put("groupid", groupId);
                t.put("memberid", memberId);
                t.put("nick_name", nickname);
                // Adds the request signature to the parameters
                Hashtable<String, Object> params = SecureSignShareUtils.signParams(t, "YOUR_SIGN_KEY", System.currentTimeMillis());

                List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                // Each value is sent as its String.valueOf text, so a group id of 42 becomes "42".
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String k = entry.getKey();
                    Object v = entry.getValue();
                    pairList.add(new BasicNameValuePair(k, String.valueOf(v)));
                }

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, "UTF-8");
                ProtocolBase protocol = new UpdateRequest(entity);
                ResponseHandler responseHandler = new UpdateResponseHandler();
                NetworkManager.getInstance().request(protocol, responseHandler);
                // Runs after request returns and copies the parsed status, errcode and error
                // fields into _r.
                responseHandler.getResponseData(_r);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building, sending or parsing yields false.
                return false;
            }
            // For example, {"status":1} gives true, while {"status":0,"errcode":5} gives false.
            result = _r.status == 1;
        }
        return result;
    }
}
