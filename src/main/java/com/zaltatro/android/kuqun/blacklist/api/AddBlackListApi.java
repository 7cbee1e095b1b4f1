/*
 * Adds one member to a group's blacklist through a signed POST call. addMember gathers device,
 * group and login-token fields and signs them with the current time in seconds. It wraps the
 * signed table in an AddRequest, whose body is built from that table, and passes the request and
 * an AddResponseHandler to NetworkManager. The handler keeps the raw body it receives in
 * setContext, and addMember then calls parseResponse itself to fill the AddResult it returns. So
 * the body must already be stored when request returns, or the result only ever carries status 0.
 */
package com.zaltatro.android.kuqun.blacklist.api;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.StringEncoder;
import com.zaltatro.fanxing.util.HttpEntityUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AddBlackListApi {

    class AddRequest extends ProtocolBase {
        
        /**
         * Holds the already signed table; getPostRequestEntity rebuilds the POST body from it each
         * time it is called.
         */
        private Hashtable<String, Object> params;

        public AddRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return HttpEntityUtils.buildEntity(params);
        }


        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_BLACKLIST_ADD;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
        
        @Override
        public String getRequestModuleName() {
            return "AddMemberToBlackListProtocol";
        }
    }
    
    class AddResponseHandler implements ResponseHandler<AddResult> {
        private String responseText;
        
        @Override
        public void setContext(byte[] con) {
            if (con != null && con.length > 0) {
                try {
                    responseText = new String(con, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public NetworkConstants.ResponseType getResponseType() {
            return NetworkConstants.ResponseType.JSON;
        }
        
        public void parseResponse(AddResult re) {
            // Keys missing from the JSON read as 0 or an empty string, so {"status":1} gives
            // status 1, errcode 0 and error "". A null or non-JSON body makes the constructor
            // throw, and the catch sets status 0, so isSuccess is false.
            try {
                JSONObject json = new JSONObject(responseText);
                
                re.status = json.optInt("status");
                re.errcode = json.optInt("errcode");
                re.error = json.optString("error");
            } catch (Exception e) {
                re.status = 0;
            }
        }
        
        @Override
        public void onHeaderException(int errorCode, String errorMsg, int statusCode, Header[] headers) {
        }
         
        @Override
        public void onContentException(int errorCode, String errorMsg, int statusCode, byte[] content) {
        }

        @Override
        public void getResponseData(Object obj) {
            parseResponse((AddResult) obj);
        }
    }
    
    /**
     * Returns a fresh AddResult on every call; a failed or unparsable call still returns one, with
     * status 0.
     */
    public AddResult addMember(int adminId, int groupId, long targetId) {
        // 业务参数
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("imei", StringEncoder.encode(DeviceUtils.getImei(KGCommonApplication.getContext())));
        params.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));
        params.put("targetid", targetId);
        params.put("groupid", groupId);
        params.put("adminid", adminId);
        params.put("token", UserEnvironment.getToken());
            
        // Whole seconds since the epoch, truncated, so 5999 ms becomes 5.
        long ts = System.currentTimeMillis() / 1000;
        // This config lookup and the signing below sit outside the try, so any exception they
        // throw reaches the caller instead of turning into a status-0 result.
        params.put("appid", Long.valueOf(ConfigManager.getInstance().getConfig(
                ConfigKeys.APPID)));
        Hashtable<String, Object> tempResult = SecureSignShareUtils.signParams(
                params, "SIGN_KEY_PLACEHOLDER", ts);
            
        AddResult re = new AddResult();
            
        // The signed table returned by signParams, not the original params, is what gets sent.
        AddRequest request = new AddRequest(tempResult);
        AddResponseHandler data = new AddResponseHandler();
        // Network and parsing exceptions are printed and swallowed, and re is returned with
        // whatever fields were set before the failure.
        try {
            NetworkManager.getInstance().request(request, data);
            data.parseResponse(re);
        } catch (Exception e) {
            e.printStackTrace();
        }
            
        return re;
    }
    
    /**
     * A non-static inner class, so each instance is tied to an AddBlackListApi object; isSuccess
     * is true only when status is exactly 1.
     */
    public class AddResult {
        public int status;
        public int errcode;
        public String error;
        /**
         * 请求是否成功
         */
        public boolean isSuccess() {
            return status == 1;
        }
    }
}
