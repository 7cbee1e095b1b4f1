/*
 * Reports a member's multi-person live status for a group with one synchronous signed POST to the
 * mikeMultiConn key. sendMultiLiveStatus builds the parameter table, signs it with a seconds
 * timestamp and wraps it in MultiLiveRequest, which turns it into a form entity for the body.
 * MsgPageResponse parses the reply into the returned KuqunResponse.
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

public class MultiLiveProtocol {

    /**
     * 上报多人直播状态，游戏类型和游戏麦序大于0时才上报
     */
    public KuqunResponse sendMultiLiveStatus(int groupId, long mid,  int status, int num, int gameType, int gameSeat) {
        KuqunResponse result = new KuqunResponse();

        // These puts run before the try block, and Hashtable rejects null values, so a null token
        // throws NullPointerException to the caller.
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
		params.putAll(KuqunUtils2.getCommonParams());
        UserInfo user = EnvironmentHelper.getUserInfo();
		// memberid carries the signed-in user's id, while userid carries mid, the member whose
		// status is reported.
		long userId = user.userId;
		long appId = ScreenUtils.getAppId();
		// Seconds, taken from DisplayUtils rather than from System.
		long time = DisplayUtils.getCurrentTimeMillis() / 1000;

		params.put("groupid", groupId);
        params.put("memberid", userId);
        params.put("userid", mid);
        params.put("status", status);
        params.put("num", num);
        // Only positive values are sent. For example, gameType 0 with gameSeat 3 sends gameseat=3
        // and no gametype.
        if (gameType > 0) {
        	params.put("gametype", gameType);
        }
        if (gameSeat > 0) {
        	params.put("gameseat", gameSeat);
        }
        params.put("token", user.token);
        params.put("appid", appId);
		Hashtable<String, Object> table = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", time);
		MultiLiveRequest request = new MultiLiveRequest(table);

        MsgPageResponse response = new MsgPageResponse();

        try {
            NetworkManager netManager = NetworkManager.getInstance();
            netManager.execute(request, response);// 执行请求
            // Network or parse failures are logged, and the result is returned as constructed or
            // partly filled.
            response.parseMsgResponse(result);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }

	private static class MultiLiveRequest extends BaseRequest {
		private Hashtable<String, Object> params;

        MultiLiveRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
        	return KuqunConfigKeys.mikeMultiConn;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunMultiLive";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The form entity is built from the signed table each time the body is requested.
            return SecureSignShareUtils.toFormEntity(params);
        }
    }
}
