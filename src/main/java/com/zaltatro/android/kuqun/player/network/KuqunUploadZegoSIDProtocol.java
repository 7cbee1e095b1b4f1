/*
 * Reports a stream channel id for a room to the server with a signed GET. uploadStreamId calls
 * requestUploadStreamId once. When the returned status is not 1, it sleeps one second on the
 * calling thread, tries once more and only logs the second result. requestUploadStreamId builds
 * device, user and room parameters, signs them and runs the request through NetworkManager.
 * UploadStreamIdResponseHandler then fills a KuqunResponse from the JSON reply.
 */
package com.zaltatro.android.kuqun.player.network;

import android.text.TextUtils;

import com.zaltatro.android.common.response.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.settings.UserConfig;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报streamid到服务端
 */

public class KuqunUploadZegoSIDProtocol {


    public void uploadStreamId(int roomId,String sid) {
        KuqunResponse kuqunRequestStatus = requestUploadStreamId(roomId,sid);
        if (DebugLog.isLogEnabled()) DebugLog.debug("torahlog KuqunUploadZegoSIDProtocol","uploadStreamId - 第1次上报 kuqunRequestStatus:" + kuqunRequestStatus);
        // Status 1 counts as success; anything else, including a reply that could not be parsed,
        // triggers the single retry.
        if (kuqunRequestStatus.status != 1) {
            try {
                // Blocks the caller for one second; an interrupt is printed and the retry still
                // goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            kuqunRequestStatus = requestUploadStreamId(roomId,sid);
            if (DebugLog.isLogEnabled()) DebugLog.info("torahlog KuqunUploadZegoSIDProtocol","uploadStreamId -第二次上报 kuqunRequestStatus:" + kuqunRequestStatus);
        }
    }


    public KuqunResponse requestUploadStreamId(int roomId,String sid) {

        KuqunResponse kuqunRequestStatus = new KuqunResponse();
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        params.put("uuid", UserConfig.getInstance().getUuid());
        params.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));
        params.put("appid", DisplayUtils.getAppId());

        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        // The signer takes client time in seconds.
        long clienttime = DisplayUtils.currentTimeMillis() / 1000;
        params.put("roomid", roomId);
        params.put("userid", userInfo.userId);
        params.put("channel_id", sid);
        params.put("token", userInfo.token);

        params = SecureSignShareUtils.signForGet(params, "SIGN_KEY_PLACEHOLDER", clienttime);

        UploadStreamIdRequest uploadRequest = new UploadStreamIdRequest(params);

        // For a GET the signed table travels as request parameters, which is why
        // getPostRequestEntity returns null.
        uploadRequest.setParams(params);

        UploadStreamIdResponseHandler kuqunRequestStatusMsgResponse = new UploadStreamIdResponseHandler();

        try {
            NetworkManager.getInstance().request(uploadRequest, kuqunRequestStatusMsgResponse);
            kuqunRequestStatusMsgResponse.parseResponse(kuqunRequestStatus);

        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return kuqunRequestStatus;
    }


    private static class UploadStreamIdRequest extends BaseRequest {

        private Hashtable<String, Object> p;

        UploadStreamIdRequest(Hashtable<String, Object> keywords) {
            this.p = keywords;

        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.mikeChannelRpt;
        }


        @Override
        public String getRequestModuleName() {
            return "UploadStreamIdRequestPackage";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }


        @Override
        public String getRequestType() {
            return "GET";
        }

    }

    public static class UploadStreamIdResponseHandler extends BaseResponseHandler<KuqunResponse> {


        @Override
        public void getResponseData(Object object) {
                // The object passed in must be a KuqunResponse, or the cast throws
                // ClassCastException.
                parseResponse((KuqunResponse) object);
        }


        public void parseResponse(KuqunResponse StreamIdStatus) {

            String response = this.responseText;
            // An empty reply leaves every field of the target untouched.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt yields 0 for a missing or non-numeric field, so a reply without status
                // reads as failure; error defaults to an empty string.
                StreamIdStatus.status = jsonObject.optInt("status");
                StreamIdStatus.errorCode = jsonObject.optInt("errcode");
                StreamIdStatus.error = jsonObject.optString("error", "");

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so malformed JSON is logged and
                // leaves the target unchanged.
                DebugLog.printException(e);
            }
        }

    }

}
