/*
 * Sends one signed GET request that changes a group chat setting and returns the parsed result.
 * The parameters combine the common fields, the app id, the user's token and id, the group id,
 * chat_type and settings. They are signed with the current time in seconds. After the request
 * returns, MsgListResponse parses the reply into a new KuqunResult. Exceptions from sending or
 * parsing are printed, and the result is returned as filled so far.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.kuqun.player.songlist.MsgListResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class ChatSettingFetcher {
    // 修改群聊相关设置，optionType 作为 chat_type，optionValue 作为 settings 提交
    public KuqunResult fetchSettings(int groupId, int optionType, int optionValue) {
        KuqunResult response = new KuqunResult();

        Hashtable<String, Object> params = new Hashtable<>();
        // For example, 1700000000123 ms becomes 1700000000.
        long timestamp = DeviceUtils.getCurrentTime() / 1000; // 时间戳（秒）
        UserEntity user = UserEnvironment.getUserInfo();

        // The configured app id must parse as a long, or this throws before the try block.
        long appId = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.KUQUN_APP_ID));

        params.putAll(KuQunUtils.getCommonParams());
        params.put("appid", appId);
        params.put("token", user.token);
        params.put("groupid", groupId);
        params.put("memberid", user.userId);
        params.put("chat_type", optionType);
        params.put("settings", optionValue);

        // The table is signed for a GET request, unlike the POST signing in KuqunRequestBase. The
        // request object then carries it through setParams.
        Hashtable encryptParams = SecureSignShareUtils.signGetParams(params, "", timestamp);

        ChatSettingRequest request = new ChatSettingRequest();
        request.setParams(encryptParams);
        MsgListResponse handler = new MsgListResponse();

        try {
            NetworkManager.getInstance().request(request, handler);
            // Parsing runs after the request returns, so it reads the body the handler received
            // during the call.
            handler.parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private static class ChatSettingRequest extends ProtocolBase {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_CHAT_SETTING;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // There is no body, because the parameters are supplied through setParams instead.
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "kuqunChatSetting";
        }
    }
}
