/*
 * Sends a signed POST that removes one member from a group's blacklist and reports the outcome in
 * a RemoveBlacklistResult. removeMember builds a parameter table from the caller's ids plus
 * platform, version, token and app id, signs it, and sends it through NetworkManager with
 * RemoveBlacklistProtocol as the request and RemoveBlacklistResponseHandler as the reply handler.
 * The handler stores the decoded reply in responseBody during setContext, and parseResponse reads
 * that field afterwards, so parsing only makes sense after the request has delivered content.
 * Exceptions are logged or absorbed, and the result object is returned.
 */
package com.zaltatro.android.kuqun.blacklist.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.fanxing.util.HttpEntityUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RemoveBlacklistRequest {
    /**
     * Reply holder; isSuccess() is true only when status parsed to exactly 1, and the default 0
     * means failure.
     */
    public class RemoveBlacklistResult {
        public int status;
        public int errcode;
        public String error;

        public boolean isSuccess() {
            return this.status == 1;
        }
    }

    /**
     * 删除小黑屋成员接口
     * 
     * @param adminId       管理员id
     * @param groupId       群id
     * @param targetId      成员id
     */
    public RemoveBlacklistResult removeMember(long adminId, int groupId, long targetId) {
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        param.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));
        param.put("targetid", targetId);
        param.put("groupid", groupId);
        param.put("adminid", adminId);
        param.put("token", EnvironmentHelper.getToken());
        // Whole seconds since the epoch, e.g. 9999 ms gives 9 s, passed only to the signing call.
        final long timeStamp = System.currentTimeMillis() / 1000;
        param.put("appid", ScreenUtils.getAppId());
        String platSignPrefix = "YOUR_SIGN_KEY";
        // The table returned here replaces param and is the one the protocol posts, so all fields
        // must already be in place.
        param = SecureSignShareUtils.signParams(param, platSignPrefix, timeStamp);

        RemoveBlacklistResult result = new RemoveBlacklistResult();
        RemoveBlacklistProtocol protocol = new RemoveBlacklistProtocol(param);
        RemoveBlacklistResponseHandler responseHandler = new RemoveBlacklistResponseHandler();

        try {
            NetworkManager.getInstance().request(protocol, responseHandler);
            // Reads the body stored by setContext during the request; if none arrived, the parse
            // fails and status stays 0.
            responseHandler.parseResponse(result);
        } catch (Exception e) {
            // Only logged; the caller receives the default or partly filled result instead of an
            // exception.
            DebugLog.printException(e);
        }
        return result;
    }

    class RemoveBlacklistProtocol extends BaseRequest {

        private Hashtable<String, Object> params;

        public RemoveBlacklistProtocol(Hashtable<String, Object> param) {
            params = param;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The signed parameter table is sent as the POST entity.
            return HttpEntityUtils.createEntity(this.params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_BLACKLIST_REMOVE;
        }

        @Override
        public String getRequestModuleName() {
            return "RemoveMemberFromBlackListProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    class RemoveBlacklistResponseHandler implements ResponseHandler<RemoveBlacklistResult> {

        /**
         * Set in setContext and consumed by parseResponse; null when the reply had no content.
         */
        private String responseBody;

        @Override
        public void getResponseData(Object result) {
            // Casts to RemoveBlacklistResult; a different argument type throws ClassCastException.
            parseResponse((RemoveBlacklistResult)result);
        }

        @Override
        public void onContentException(int statusCode, String statusMsg, int contentLength, byte[] content) {

        }

        @Override
        public void onHeaderException(int statusCode, String statusMsg, int contentLength, Header[] headers) {

        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.STRING;
        }

        @Override
        public void setContext(byte[] content) {
            // A null or zero-length body keeps responseBody as it was, so the parse falls into its
            // failure branch.
            if (content != null && content.length > 0) {
                try {
                    responseBody = new String(content, "UTF-8");
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
            }
        }

        public void parseResponse(RemoveBlacklistResult result) {
            try {
                // Throws on a null or malformed body, caught below; missing keys give 0 or an
                // empty string rather than an error.
                JSONObject jsonObject = new JSONObject(responseBody);
                result.status = jsonObject.optInt("status");
                result.errcode = jsonObject.optInt("errcode");
                result.error = jsonObject.optString("error");
            } catch (Exception e) {
                // Marks failure while keeping any errcode or error already read.
                result.status = 0;
            }
        }
    }
}
