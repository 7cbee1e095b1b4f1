/*
 * Fetches the group list for the given group ids in one GET call and parses the reply as soon as
 * that call returns. request fills a Hashtable with the device platform, version, IMEI, a
 * timestamp and the ids, signs it, and passes an inner request and handler to NetworkManager. The
 * handler then parses its responseText into a RecentListenResponse. Status 1 means childList holds
 * the parsed groups. Status 0 carries an errorMsg, plus the server errcode in code when the server
 * itself reported status 0.
 */
package com.zaltatro.android.kuqun.main.recentlisten.request;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.response.AbstractResponseHandler;
import com.zaltatro.android.kuqun.grouplist.KuqunListParser;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListenResponse;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentListenRequest
{
    /**
     * groupIds is sent exactly as given; its format is not checked here.
     */
    public RecentListenResponse request(String groupIds){
        RecentListenNetRequest netRequest = new RecentListenNetRequest();
        RecentListenResponseHandler responseHandler = new RecentListenResponseHandler();

        //1.  Kg密钥
        Hashtable requestParamters = new Hashtable(6);
        requestParamters.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
        requestParamters.put("version", DeviceUtils.getVersionCode(KGCommonApplication.getContext()));
        requestParamters.put("imei", DeviceUtils.getImei(KGCommonApplication.getContext()));
        // _t and the signing call each read the clock separately, so the two times can differ.
        requestParamters.put("_t", System.currentTimeMillis());
        requestParamters.put("groupids",groupIds);
        // Signing follows every put, so the signature covers all five parameters.
        netRequest.setParams(SecureSignShareUtils.signParams(requestParamters, "YOUR_SIGN_KEY", System.currentTimeMillis()));

        //2. 发送请求
        try
        {
            NetworkManager.getInstance().request(netRequest, responseHandler);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Each return path of parseResponse sets status, so callers can branch on it.
        RecentListenResponse response = new RecentListenResponse();
        responseHandler.parseResponse(response);
        return response;
    }
    private class RecentListenResponseHandler extends AbstractResponseHandler<RecentListenResponse>{

        @Override
        public void getResponseData(Object response)
        {
            parseResponse((RecentListenResponse)response);
        }

        public void parseResponse(RecentListenResponse result){

            String str = responseText;
            // Null or empty text ends parsing early with status 0.
            if (TextUtils.isEmpty(str)){
                result.status = 0;
                result.errorMsg = "str is null";
                return;
            }

            // Malformed JSON is logged, and result is set to status 0 with an error message.
            try
            {
                JSONObject jsonObject = new JSONObject(str);
                // optInt gives 0 when status is missing or not numeric, so such replies also land
                // in this failure branch, with errcode copied into code.
                int status = jsonObject.optInt("status");
                if (status == 0){
                    result.code = jsonObject.optInt("errcode");
                    result.status = 0;
                    result.errorMsg = "status == 0";
                    return;
                }

                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null){
                    result.status = 0;
                    result.errorMsg = "data is null";
                    return;
                }

                JSONArray infoArray = dataObject.optJSONArray("info");
                if (infoArray == null){
                    result.status = 0;
                    result.errorMsg = "info is null";
                    return;
                }

                result.status = 1;
                // Reached only when status is non-zero and both data and info are present.
                result.childList = KuqunListParser.parseChildren(infoArray,3);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                result.status = 0;
                result.errorMsg = "json parse error";
            }
        }
    }

    /**
     * Inner GET request that sends no body and takes its URL from the RECENT_LISTEN_URL config
     * key.
     */
    private class RecentListenNetRequest extends ProtocolBase{
        public String getRequestType()
        {
            return "GET";
        }

        public String getRequestModuleName()
        {
            return "RecentListen";
        }

        public HttpEntity getPostRequestEntity()
        {
            return null;
        }

        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.RECENT_LISTEN_URL;
        }
    }
}
