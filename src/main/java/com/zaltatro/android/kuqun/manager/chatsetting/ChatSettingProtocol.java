/*
 * Builds, signs and sends one chat-setting request for a group, and returns a KuqunResponse filled
 * from the reply. requestSettings blocks on the network call, so callers must keep it off the main
 * thread; ChatLimitLoader calls it on an IO scheduler thread. ChatSettingRequest supplies the
 * module name, the GET type and the config key that select the endpoint.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.player.network.MsgPageResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class ChatSettingProtocol {

    public KuqunResponse requestSettings(int groupId, int type, int settings) {

        KuqunResponse response = new KuqunResponse();
        Hashtable<String, Object> tableParams = new Hashtable<>();
        // The signing time is in whole seconds, and integer division truncates, so 5,999 ms
        // becomes 5.
        long serverTime = DisplayUtils.currentTimeMillis() / 1000L;
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        tableParams.putAll(KuqunUtils2.getCommonParams());
        tableParams.put("appid", ScreenUtils.getAppId());
        // Hashtable rejects null values, so the user's token must be present or put throws
        // NullPointerException.
        tableParams.put("token", userInfo.token);
        tableParams.put("groupid", groupId);
        tableParams.put("memberid", userInfo.userId);
        tableParams.put("chat_type", type);
        tableParams.put("settings", settings);
        // The signed table returned here, not tableParams, becomes the request parameters.
        Hashtable<String, Object> retHashtable = SecureSignShareUtils.sign(tableParams, "YOUR_SIGN_SALT", serverTime);
        ChatSettingRequest request = new ChatSettingRequest();
        request.setParams(retHashtable);
        MsgPageResponse callback = new MsgPageResponse();
        // Any exception from the request or from parsing is logged and swallowed. The caller still
        // gets the response object, filled only as far as parsing got.
        try {
            NetworkManager.getInstance().request(request, callback);
            callback.parseMsgResponse(response);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return response;
    }

    private static class ChatSettingRequest extends BaseRequest {

        @Override
        public String getRequestModuleName() {
            return "kuqunChatSetting";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.kuqunChatSetting;
        }

        /**
         * No body is supplied, which matches the GET request type.
         */
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }
}
