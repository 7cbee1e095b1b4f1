/*
 * Sends a signed GET that turns a switch of a given type on or off for a member in a room, and
 * returns the reply's status, errcode and error in a SwitchResult. getRoomSwitch assembles and
 * signs the parameters, runs SwitchRequest through NetworkManager, then has SwitchResponseHandler
 * parse the text it holds. Errors are printed and the result keeps its default values.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.response.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RoomSwitchProtocol {
    /**
     * 房间开关请求
     *
     * @param mic                     成员id
     * @param roomId                  房间ID
     * @param kuqunMemberInfoFetchUse 开关类型
     * @param enabled                 true开、false关
     */
    public SwitchResult getRoomSwitch(long mic, int roomId,
                                      int kuqunMemberInfoFetchUse, boolean enabled) {
        final SwitchResult result = new SwitchResult();

        SwitchRequest request = new SwitchRequest();
        SwitchResponseHandler responseHandler = new SwitchResponseHandler();

        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", mic);
        params.put("roomid", roomId);
        params.put("type", kuqunMemberInfoFetchUse);
        // The flag is sent as a number: true becomes 1, false 0.
        params.put("switch", enabled ? 1 : 0);
        // The selected shared parameters are added last, so any of them named memberid, roomid,
        // type or switch would replace the value set above.
        params.putAll(KuqunUtils2.getSelectedParams(false, true, false, true, true));
        // Signing covers every entry put so far, so all parameters must be in place before this
        // line.
        params = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis());
        request.setParams(params);

        try {
            NetworkManager.getInstance().request(request, responseHandler);
            // Parsing reads the handler's responseStr straight after the request call; an empty
            // string leaves status and errcode at 0 and error null.
            responseHandler.parseSwitch(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class SwitchResponseHandler extends BaseResponseHandler<SwitchResult> {

        @Override
        public void getResponseData(Object o) {
            parseSwitch((SwitchResult)o);
        }

        public void parseSwitch(SwitchResult result) {
            if (TextUtils.isEmpty(responseStr)) return;
            if (result == null) return;
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                result.status = jsonObject.optInt("status");
                result.errcode = jsonObject.optInt("errcode");
                result.error = jsonObject.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class SwitchRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.liveroomSwitch;
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunLiveRoomSwitch";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    public static class SwitchResult {
        public int status;
        public int errcode;
        public String error;
    }
}
