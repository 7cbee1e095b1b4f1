/*
 * Submits a song contribution for a group and parses the reply into a ContributeResult, whose a, b
 * and c hold status, errcode and error text and whose later fields hold the returned ids.
 * requestContribute returns null for an empty song id. Otherwise it builds signed parameters from
 * the user's session, the song and the optional nickname and image URL, sends them through
 * NetworkManager, and fills a new result from the handler. The handler also hands an ApmRecord
 * back to this request, and getApmRecord exposes it so the caller can report timing and errors
 * afterwards.
 */
package com.zaltatro.android.kuqun.contribute.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.apm.core.ApmResponseHandler;
import com.zaltatro.common.apm.core.entity.ApmRecord;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.NetworkTypes.ResponseType;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ContributeRequest {

    private ApmRecord apmRecord;

    public ContributeResult requestContribute(int groupid, int memberid, String songId, long audioId, String reason, String singerName, String songName, String kuqunId, String imgUrl) {
        if (TextUtils.isEmpty(songId)) {
            return null;
        }
        ContributeResult result = new ContributeResult();

        // Reset on each call that passes the songId check, and the handler's setApmRecord may
        // replace it.
        apmRecord = new ApmRecord();
        try {
            // If there is no user entity, the resulting NullPointerException is caught and an
            // unfilled result with status 0 is returned.
            UserEntity userEntity = UserEnvironment.getUserEntity();

            Hashtable<String, Object> paramsTable = new Hashtable<>();
            paramsTable.putAll(KuQunUtils.getSignParams());

            paramsTable.put("groupid", groupid);
            paramsTable.put("userid", userEntity.userId);
            paramsTable.put("audioid", audioId);
            paramsTable.put("songid", songId);
            paramsTable.put("reason", reason);
            paramsTable.put("singername", singerName);
            paramsTable.put("songname", songName);
            // nickname and imgurl are sent only when non-empty, while the other fields are always
            // put. Hashtable throws on a null value, which the catch turns into a status 0 result.
            if (!TextUtils.isEmpty(kuqunId)) {
                paramsTable.put("nickname", kuqunId);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                paramsTable.put("imgurl", imgUrl);
            }
            // The APP_ID config must be a numeric string. Otherwise Long.valueOf throws and the
            // catch returns an unparsed result.
            long appId = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID));
            paramsTable.put("token", userEntity.token);
            paramsTable.put("appid", appId);
            paramsTable.put("mode", 1);

            Hashtable<String, Object> signParamsTable = SecureSignShareUtils.buildSignedParams(paramsTable, "YOUR_SIGN_KEY", System.currentTimeMillis());
            ContributeProtocolRequest request = new ContributeProtocolRequest();

            request.setParams(signParamsTable);

            ResponseHandler responseHandler = new ContributeResponseHandler();
            NetworkManager.getInstance().request(request, responseHandler);
            responseHandler.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ApmRecord getApmRecord() {
        return apmRecord;
    }

    private static class ContributeProtocolRequest extends ProtocolBase {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_CONTRIBUTE_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "ContributeProtocol";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    /**
     * Kept as an inner class rather than static so setApmRecord can write into the enclosing
     * request's apmRecord.
     */
    private class ContributeResponseHandler extends ApmResponseHandler<ContributeResult> {
        @Override
        public void getResponseData(Object o) {
            parseResponse((ContributeResult) o);
        }

        public void parseResponse(ContributeResult contributeResult) {
            if (TextUtils.isEmpty(responseBody)) return;
            if (contributeResult == null) return;
            try {
                JSONObject object = new JSONObject(responseBody);
                contributeResult.b = object.optInt("errcode", 0);
                contributeResult.a = object.optInt("status", 0);
                contributeResult.c = object.optString("error", "");
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject != null) {
                    String msgid = dataObject.optString("msgid");
                    if (!TextUtils.isEmpty(msgid)) {
                        // msgid arrives as a string and is parsed to long, so "123" gives 123. A
                        // non-numeric value throws into the catch, leaving e, f and g unset.
                        contributeResult.d = Long.valueOf(msgid);
                    }
                    contributeResult.e = dataObject.optInt("contri_id");
                    contributeResult.f = dataObject.optInt("addtime");
                    // Unlike the opt calls, getString throws when tag is absent. Since it runs
                    // last, the fields before it are already filled.
                    contributeResult.g = dataObject.getString("tag");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        /**
         * Both exception callbacks do nothing, so the result only reflects what parseResponse
         * read.
         */
        @Override
        public void onHeaderException(int i, String s, int i1, Header[] headers) {

        }

        @Override
        public void onContentException(int i, String s, int i1, byte[] bytes) {

        }

        @Override
        public void setApmRecord(ApmRecord apmRecord) {
            ContributeRequest.this.apmRecord = apmRecord;
        }
    }

    /**
     * Fields default to 0 and null, so a failed or unparsed request leaves status 0.
     */
    public static class ContributeResult {
        public int a; // 0表示失败,1表示成功
        public int b; // 错误码
        public String c; // 错误信息
        public long d; // 消息ID
        public int e; // 推歌记录表ID
        public int f; // 时间戳
        public String g; // 消息TAG
    }
}
