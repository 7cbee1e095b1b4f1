/*
 * Sends an invitation for one or more friends to join a group and reads back the server's verdict.
 * sendInviteMsg builds device and user parameters plus the target ids, signs them for POST and
 * wraps them in an InviteFriendRequest. That request writes them into the body rather than the
 * query. NetworkManager delivers the reply text to an InviteFriendResponseHandler, which then
 * copies status, error and errcode into the returned InviteResult.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * <p>
 * 功能:邀请酷狗好友进群的协议
 */

public class InviteFriendProtocol {

    /**
     * Returns an InviteResult with the server's status fields, or null when any exception occurs
     * while building, sending or parsing.
     */
    public InviteResult sendInviteMsg(int groupId, int memberId, String ids) {

        long time = System.currentTimeMillis();
        if (KGLog.DEBUG) {
            KGLog.d("wuFriend", "start gsendInviteFriendMsg");
        }

        InviteResult result = new InviteResult();
        try {
            UserEntity userEntity = UserEnvironment.getUserData();

            Hashtable<String, Object> params = new Hashtable<>();
            params.put("plat", 0);
            params.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));
            params.put("imei", DeviceUtils.getImei(KGCommonApplication.getContext()));

            params.put("groupid", groupId);
            params.put("memberid", userEntity.userId);
            // targetids is passed through as given; MemberActionController builds it as member ids
            // joined by commas.
            params.put("targetids", ids);
            params.put("token", userEntity.token);
            // Signed as POST parameters because they travel in the request body built by
            // InviteFriendRequest.
            Hashtable<String, Object> signParams = SecureSignShareUtils.signPostParams(params,
                    "YOUR_SIGN_KEY", System.currentTimeMillis());

            // The signed table goes through the constructor instead of setParams, so
            // getPostRequestEntity can build the body from it.
            InviteFriendRequest req = new InviteFriendRequest(signParams);
            InviteFriendResponseHandler handler = new InviteFriendResponseHandler();
            NetworkManager.getInstance().request(req, handler);
            // Must follow request, since it parses the text setContext stored; with no text the
            // result keeps its defaults.
            handler.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        time = System.currentTimeMillis() - time;
        if (KGLog.DEBUG) {
            KGLog.d("wuFriend", "cost time once =" + time);
        }
        return result;
    }

    /**
     * Holds the UTF-8 reply text between the network callback and parseInviteResponse; one
     * instance per invitation.
     */
    private static class InviteFriendResponseHandler implements ResponseHandler<InviteResult> {

        private String responseBody;

        @Override
        public void getResponseData(Object object) {
            InviteResult inviteResult = (InviteResult) object;
            parseInviteResponse(inviteResult);
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void setContext(byte[] bits) {
            // Null or empty bytes leave responseBody null, which parseInviteResponse treats as no
            // reply.
            if (bits != null && bits.length > 0) {
                try {
                    responseBody = new String(bits, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onHeaderException(int i, String s, int i1, Header[] headers) {
            //nothing
        }

        @Override
        public void onContentException(int i, String s, int i1, byte[] bytes) {
            //nothing
        }

        /**
         * Copies status, error and errcode into the result without checking status; callers decide
         * success from those values.
         */
        public void parseInviteResponse(InviteResult result) {
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                // Absent status or errcode read as 0, so a body with neither looks like a
                // non-success status with code 0.
                int status = responseJson.optInt("status", 0);
                String error = responseJson.optString("error");
                int errorCode = responseJson.optInt("errcode", 0);

                result.setStatus(status);
                result.setError(error);
                result.setErrorCode(errorCode);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * A POST request that carries the signed parameters in its body; the URL comes from the
     * KUQUN_INVITE_FRIEND_MSG config key.
     */
    private static class InviteFriendRequest extends ProtocolBase {

        private Hashtable<String, Object> params;

        public InviteFriendRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.buildPostEntity(params);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.KUQUN_INVITE_FRIEND_MSG;
        }

        @Override
        public String getRequestModuleName() {
            return "InviteFriendMsgProtocol";
        }
    }
}
