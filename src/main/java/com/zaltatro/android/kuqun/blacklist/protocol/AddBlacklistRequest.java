/*
 * Sends a signed POST that adds one member to a group's blacklist and turns the JSON reply into an
 * AddBlacklistResult. addMember builds and signs a parameter table, wraps it in
 * AddBlacklistProtocol, and passes it to NetworkManager together with an
 * AddBlacklistResponseHandler. AddBlacklistProtocol supplies the POST body, config key and method.
 * The handler stores the UTF-8 reply text in its responseBody field in setContext, and
 * parseResponse reads that field, so parsing only has data after the request has delivered
 * content. Exceptions from the request or the parse are logged or absorbed, and the result object
 * is returned.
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

public class AddBlacklistRequest {

    /**
     * Reply holder: the isSuccess field stays 0, so isSuccess() returns false, unless the JSON
     * status was exactly 1.
     */
    public class AddBlacklistResult {
        public int isSuccess;
        public int errcode;
        public String error;

        public boolean isSuccess() {
            return this.isSuccess == 1;
        }
    }

    /**
     * 添加小黑屋成员接口
     * 
     * @param adminId       管理员id
     * @param groupId       群id
     * @param targetId      成员id
     */
    public AddBlacklistResult addMember(long adminId, int groupId, long targetId) {
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        param.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));
        param.put("targetid", targetId);
        param.put("groupid", groupId);
        param.put("adminid", adminId);
        param.put("token", EnvironmentHelper.getToken());

        // Seconds since the epoch, e.g. 1234567 ms becomes 1234 s; it is passed only to signParams
        // and is not put in the table here.
        final long timeStamp = System.currentTimeMillis() / 1000;
        param.put("appid", ScreenUtils.getAppId());

        String platSignPrefix = "YOUR_SIGN_KEY";
        // The table returned by signParams replaces param and is the one handed to the protocol
        // below, so every field must be added before this call.
        param = SecureSignShareUtils.signParams(param, platSignPrefix, timeStamp);

        AddBlacklistResult result = new AddBlacklistResult();
        AddBlacklistProtocol protocol = new AddBlacklistProtocol(param);
        AddBlacklistResponseHandler responseHandler = new AddBlacklistResponseHandler();

        try {
            // parseResponse runs right after request returns and reads whatever body setContext
            // stored; if no body arrived, parsing fails and isSuccess stays 0.
            NetworkManager.getInstance().request(protocol, responseHandler);
            responseHandler.parseResponse(result);
        } catch (Exception e) {
            // Only logged, so the caller still gets the default or partly filled result rather
            // than an exception.
            DebugLog.printException(e);
        }
        return result;
    }

    class AddBlacklistProtocol extends BaseRequest {

        private Hashtable<String, Object> params;

        public AddBlacklistProtocol(Hashtable<String, Object> param) {
            params = param;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The signed parameter table becomes the POST entity.
            return HttpEntityUtils.createEntity(this.params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_BLACKLIST_ADD;
        }

        @Override
        public String getRequestModuleName() {
            return "AddMemberToBlackListProtocol";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    class AddBlacklistResponseHandler implements ResponseHandler<AddBlacklistResult> {

        /**
         * Written by setContext and read by parseResponse; it stays null when the reply carried no
         * content.
         */
        private String responseBody;

        @Override
        public void getResponseData(Object result) {
            // Casts the untyped argument to AddBlacklistResult; any other type throws
            // ClassCastException.
            parseResponse((AddBlacklistResult)result);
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
            // A null or zero-length body leaves responseBody unchanged, which makes the later
            // parse fail into the failure branch.
            if (content != null && content.length > 0) {
                try {
                    responseBody = new String(content, "UTF-8");
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
            }
        }

        public void parseResponse(AddBlacklistResult result) {
            try {
                // A null or malformed body throws here and lands in the catch; optInt and
                // optString yield 0 and an empty string for missing keys, so a reply without
                // status reads as failure.
                JSONObject jsonObject = new JSONObject(responseBody);
                result.isSuccess = jsonObject.optInt("status");
                result.errcode = jsonObject.optInt("errcode");
                result.error = jsonObject.optString("error");
            } catch (Exception e) {
                // Forces failure; errcode and error keep any values set before the exception.
                result.isSuccess = 0;
            }
        }

    }
}
