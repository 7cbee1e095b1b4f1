/*
 * Sends a signed POST asking the server to disband a group and returns the parsed result.
 * requestDisband gathers the shared client parameters plus group, admin, token, app and mode
 * fields, and signs them with the client time in seconds. It hands them to a private request type
 * that supplies the body, endpoint key and method to NetworkManager, and the reply is parsed into
 * a KuqunResponse.
 */
package com.zaltatro.android.kuqun.player.network;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 *  解散模块用到的网络请求
 */

public class KuqunDisbandProtocol {


    public KuqunResponse requestDisband(int groupId, String songdst, boolean isauto) {

        KuqunResponse kuqunRequestStatus = new KuqunResponse();
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        // The signer is given seconds, not milliseconds.
        long clienttime = System.currentTimeMillis() / 1000;
        params.putAll(KuqunUtils2.getCommonParams());

        params.put("groupid", groupId);
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        params.put("adminid", userInfo.userId);
        // Hashtable rejects null values, so song_dst is added only when a non-empty value is
        // given; is_automation below is likewise sent only for automatic disbands.
        if (songdst != null && !TextUtils.isEmpty(songdst)) {
            params.put("song_dst", songdst);
        }
        params.put("token", userInfo.token);
        params.put("appid", ScreenUtils.getAppId());
        params.put("mode", 1);
        if (isauto){
            params.put("is_automation", 1);
        }

        // Signing must follow every put, since the returned table is what the request sends.
        params = SecureSignShareUtils.signForPost(params, "SIGN_KEY_PLACEHOLDER", clienttime);

        DisbandRequest request = new DisbandRequest(params);

        MsgPageResponse response = new MsgPageResponse();
        // Network or parse failures are logged and swallowed; the caller then receives the
        // KuqunResponse with whatever values it was created with.
        try {
            NetworkManager.getInstance().request(request, response);
            response.parseMsgResponse(kuqunRequestStatus);

        } catch (Exception e) {
            DebugLog.printException(e);
        }

        return kuqunRequestStatus;
    }

    private static class DisbandRequest extends BaseRequest {

        private Hashtable<String, Object> p;

        public DisbandRequest(Hashtable<String, Object> keywords) {
            this.p = keywords;
        }

         @Override
        public HttpEntity getPostRequestEntity() {
            // The body is built from the signed table stored at construction.
            return SecureSignShareUtils.toHttpEntity(p);

        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.kuqunDisband;
        }

        @Override
        public String getRequestModuleName() {
            return "Kuqundisband";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

    }
}
