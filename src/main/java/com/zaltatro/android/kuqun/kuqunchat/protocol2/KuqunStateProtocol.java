// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * A member's state in a group: role, name, the group's mode. The room reads it on entering (its role
 * decides the menus, the input and the seats); the share list reads the role.
 */
public class KuqunStateProtocol {
    public KuqunStateProtocol() {
    }

    /**
     * The state of member memberId in group groupId, or null when the server gives none (the room then
     * counts the user as not entered).
     */
    public KuqunRoleUtils query(int memberId, int groupId) {
        KuqunRoleUtils[] result = new KuqunRoleUtils[1];
        try {
            Hashtable<String, Object> hash = new Hashtable<String, Object>();
            hash.putAll(KuQunUtils.getCommonParams());
            hash.put("groupid", groupId);
            hash.put("memberid", memberId);
            StateRequest request = new StateRequest();
            request.setParams(SecureSignShareUtils.signForQuery(hash, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis()));
            StateResponse response = new StateResponse();
            NetworkManager.getInstance().request(request, response);
            response.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public com.zaltatro.android.kuqun.kuqunchat.entities.KuqunMemberInfo requestState(int a0, int a1) {
        return null;
    }

    private static class StateRequest extends ProtocolBase {
        @Override
        public ConfigKey getUrlConfigKey() {
            return new ConfigKey("KUQUN_MEMBER_STATE");
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunStateProtocol";
        }
    }

    /** status 1 with data.info (role, memberid, nickname, mode, join_status, member_active, msg_state) gives the state. */
    private static class StateResponse extends AbstractResponseHandler<KuqunRoleUtils[]> {
        @Override
        public void getResponseData(Object out) {
            KuqunRoleUtils[] result = (KuqunRoleUtils[]) out;
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseText);
                JSONObject data = json.optJSONObject("data");
                JSONObject info = data == null ? null : data.optJSONObject("info");
                if (json.optInt("status") != 1 || info == null) {
                    return;
                }
                KuqunRoleUtils state = new KuqunRoleUtils();
                state.role = info.optInt("role", 3);
                state.roleType = state.role;
                state.memberId = info.optLong("memberid");
                state.userId = state.memberId;
                state.nickName = info.optString("nickname");
                state.nickname = state.nickName;
                state.mode = info.optInt("mode");
                state.joinStatus = info.optInt("join_status");
                state.memberActive = info.optInt("member_active");
                state.msgState = info.optInt("msg_state");
                result[0] = state;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
