/*
 * Sends a seat management event for a group member with a synchronous signed POST to the mikeEvent
 * key. sendSeatEvent builds the parameter table with the target member, seat number and event
 * fields, and signs it with a seconds timestamp. It wraps the table in SeatControlRequest, which
 * produces the form entity. MsgPageResponse parses the reply into the returned KuqunResponse.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.player.network.MsgPageResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class SeatControlProtocol {

    /**
     * 发送麦序管理请求
     */
    public KuqunResponse sendSeatEvent(int groupId, long mid, int num, int gamePos, int gameStart) {
        KuqunResponse result = new KuqunResponse();

        // These puts run before the try block, and Hashtable rejects null values, so a null token
        // throws to the caller rather than being logged.
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        params.putAll(KuqunUtils2.getCommonParams());
        UserInfo user = EnvironmentHelper.getUserInfo();
		long appId = ScreenUtils.getAppId();
		long time = DisplayUtils.getCurrentTimeMillis() / 1000;

        params.put("groupid", groupId);
        // memberid is the mid argument, not the signed-in user, who supplies only the token.
        params.put("memberid", mid);
        params.put("num", num);
        // gamePos is sent as event and gameStart as event_val.
        params.put("event", gamePos);
        params.put("event_val", gameStart);
        params.put("token", user.token);
        params.put("appid", appId);
		Hashtable<String, Object> table = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", time);
		SeatControlRequest request = new SeatControlRequest(table);

        MsgPageResponse response = new MsgPageResponse();

        try {
            NetworkManager netManager = NetworkManager.getInstance();
            netManager.execute(request, response);// 执行请求
            // Failures during execution or parsing are logged, and the result is returned as
            // constructed or partly filled.
            response.parseMsgResponse(result);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }

    private static class SeatControlRequest extends BaseRequest {
        private Hashtable<String, Object> params;

        SeatControlRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
        	return KuqunConfigKeys.mikeEvent;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunSeatControl";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The signed table becomes a form entity when the network layer asks for the body.
            return SecureSignShareUtils.toFormEntity(params);
        }
    }
}
