/*
 * Sends one edit operation for a group's song list as a signed POST and reads back the server's
 * reply. The reply includes the current song, the remaining count, the switch state and a message
 * record. sendOperation puts the group, admin and user values into a signing map and signs them
 * together with the operation. It then sends the operation itself as a UTF-8 form body through an
 * OperationRequest. Once execute returns, OperationResponseHandler fills the OperationResult from
 * its responseText. On an empty operation or any failure, the caller gets whatever was set,
 * possibly only defaults.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.JsonResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseDataHandler;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 点歌列表编辑操作协议
 */
public class SongOperationProtocol {

    /**
     * 操作结果数据类
     */
    public static class OperationResult {
        public int status;// 接口状态
        public int errorCode;// 错误码
        public String errorMessage;// 错误对应提示
        public String tag;// 消息tag
        public int remaining;//剩余歌曲数
        public String currentSong;// 当前播放歌曲
        public String songName;// 歌曲名称
        public String fileName;// 文件名称
        public String singerName;// 歌手名称
        public String msgId;// 消息id
        public long addTime;// 消息添加时间
        public int switchState;// 开关状态
    }

    private static class OperationResponseHandler extends JsonResponseHandler<OperationResult> {

        @Override
        public void getResponseData(Object retData) {
            parseResponse((OperationResult) retData);
        }

        /**
         * Top-level fields are set first, and data and msg are read with getJSONObject, which
         * throws when the key is missing. The exception is only logged. A reply without data keeps
         * just status, errorCode and errorMessage, and one without msg also keeps the data fields.
         */
        public void parseResponse(OperationResult retData) {
            if (!TextUtils.isEmpty(responseText) && retData != null) {
                try {
                    JSONObject mainObject = new JSONObject(responseText);
                    retData.status = mainObject.optInt("status");
                    retData.errorCode = mainObject.optInt("errcode");
                    retData.errorMessage = mainObject.optString("error");

                    JSONObject dataObject = mainObject.getJSONObject("data");
                    retData.currentSong = dataObject.optString("cur_song");
                    retData.fileName = dataObject.optString("filename");
                    retData.singerName = dataObject.optString("singername");
                    retData.songName = dataObject.optString("songname");
                    retData.remaining = dataObject.optInt("nleft");
                    retData.switchState = dataObject.optInt("switch");

                    JSONObject msgObject = dataObject.getJSONObject("msg");
                    retData.tag = msgObject.optString("tag");
                    retData.msgId = msgObject.optString("msgid");
                    retData.addTime = msgObject.optLong("addtime");
                } catch (Exception e) {
                   DebugLog.e(e);
                }
            }
        }

    }

    /**
     * Holds a ready-made body and picks the normal or alternate edit endpoint; the signed values
     * travel separately through setParams.
     */
    private static class OperationRequest extends BaseRequest {

        private boolean useAltUrl;
        private HttpEntity entity;

        public OperationRequest(HttpEntity entity, boolean useAltUrl) {
            this.useAltUrl = useAltUrl;
            this.entity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return useAltUrl ? AppConfigKeys.KUQUN_SONGLIST_EDIT_ALT : AppConfigKeys.KUQUN_SONGLIST_EDIT;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunSonglistEditProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

    }

    public OperationResult sendOperation(String operation, int groupId,
                                         long adminId, boolean useAltUrl) {
        OperationResult retData = new OperationResult();
        // An empty or null operation returns a result with all defaults and sends nothing.
        if (TextUtils.isEmpty(operation)) {
            return retData;
        }
        try {

            UserInfo umi = EnvironmentHelper.getUserInfo();

            Hashtable<String, Object> sign = new Hashtable<String, Object>();
            sign.put("groupid", groupId);
            sign.put("adminid", adminId);
            // Common parameters are added after groupid and adminid, so a common entry with either
            // name would replace them. token, appid and mode, added afterwards, replace any common
            // entry of the same name.
            sign.putAll(KuqunUtils2.getCommonParams());
            // Hashtable rejects null values, so a null token, or a null user info, throws and ends
            // the call through the catch below.
            sign.put("token", umi.token);
            sign.put("appid", ScreenUtils.getAppId());
            sign.put("mode", 1);
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // The operation goes into its own map, so signWithBody receives it apart from the
            // values in sign. The signed map becomes the request parameters, while the same string
            // is sent again as the form body.
            params.put("operation", operation);
            params = SecureSignShareUtils.signWithBody(sign, params,
                    "YOUR_SIGN_KEY", System.currentTimeMillis());
            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("operation", operation));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp,
                    "UTF-8");
            OperationRequest request = new OperationRequest(entity, useAltUrl);
            request.setParams(params);
            ResponseDataHandler respDataBuilder = new OperationResponseHandler();
            NetworkManager.getInstance().execute(request, respDataBuilder);
            respDataBuilder.getResponseData(retData);
        } catch (Exception e) {
            // Failures are only logged. status keeps its default 0, because only the handler,
            // which runs last, writes it.
            DebugLog.e(e);
        }
        return retData;
    }


}
