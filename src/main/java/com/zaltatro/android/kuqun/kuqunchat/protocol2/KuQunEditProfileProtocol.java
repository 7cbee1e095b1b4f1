/*
 * Sends a signed POST that sets the current user's profile value in a group and returns a
 * KuqunResult. getEditProfile merges the common parameters with group id, user id and profile, and
 * signs them with signForEntity using a seconds timestamp. KuQunEditProfileRequest turns the
 * signed table into the body through SecureSignShareUtils.toEntity. MsgListResponse parses the
 * reply into the result, and after any exception the result is returned as first constructed.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.kuqun.player.songlist.MsgListResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class KuQunEditProfileProtocol {

    /** 编辑个人资料 */
    public KuqunResult getEditProfile(int kuqunId, int profile) {
        KuqunResult result = new KuqunResult();

        Hashtable<String, Object> hash = new Hashtable<String, Object>(1);
        // The timestamp is in seconds.
        long secretTime = System.currentTimeMillis() / 1000;
        hash.putAll(KuQunUtils.getCommonParams());
        hash.put("groupid", kuqunId);
        hash.put("memberid", UserEnvironment.getUserId());
        hash.put("profile", profile);

        // The signed table is carried by the request object and sent as the body, not as query
        // parameters.
        Hashtable<String, Object> hashParam = SecureSignShareUtils.signForEntity(hash, "SIGN_KEY_PLACEHOLDER", secretTime);

        KuQunEditProfileRequest kunQunEditProfileRequest = new KuQunEditProfileRequest(hashParam);

        MsgListResponse response = new MsgListResponse();
        try {
            NetworkManager.getInstance().request(kunQunEditProfileRequest, response);
            // The result is filled in place by the shared MsgListResponse handler.
            response.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static class KuQunEditProfileRequest extends ProtocolBase {
        private Hashtable<String, Object> params;

        public KuQunEditProfileRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.toEntity(params);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.KUQUN_EDIT_PROFILE_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunEditProfile";
        }
    }
}
