/*
 * Fetches the current user's friend list for a group and reports, for each friend, whether they
 * are already in it. fetchKgFriends builds a parameter table from device data, the signed-in user
 * and the app id, and signs it as GET parameters. It hands the table to FriendListRequest and
 * sends it through NetworkManager with a FriendListResponseHandler. It then has the handler parse
 * the body that its setContext stored into the same FriendListResult it returns. A handler keeps
 * the body of one request, so a new handler is created per call.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取酷狗好友的协议
 */
public class FriendListProtocol {

    /**
     * 请求好友列表
     */
    public FriendListResult fetchKgFriends(int groupId) {

        // The start time is used only for the elapsed-time debug log at the end; it does not
        // affect the result.
        long time = System.currentTimeMillis();
        if (KGLog.DEBUG) {
            KGLog.d("wuFriend", "start get kg friend");
        }

        // This object is returned even when no body arrives or it cannot be parsed; it then keeps
        // whatever defaults FriendListResult starts with.
        FriendListResult result = new FriendListResult();
        try {
            UserEntity userEntity = UserEnvironment.getUserData();

            Hashtable<String, Object> params = new Hashtable<>();
            params.put("plat", 0);
            params.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));
            params.put("imei", DeviceUtils.getImei(KGCommonApplication.getContext()));

            params.put("groupid", groupId);
            params.put("memberid", userEntity.userId);
            params.put("token", userEntity.token);
            // The configured app id is parsed with Long.valueOf, so a non-numeric value throws
            // here and the method returns null.
            params.put("appid", Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)));
            // Only the signed table returned here is attached to the request; the raw params table
            // is not sent by itself.
            Hashtable<String, Object> secrParams = SecureSignShareUtils.signGetParams(params,
                    "YOUR_SIGN_KEY", System.currentTimeMillis());

            FriendListRequest req = new FriendListRequest();
            req.setParams(secrParams);
            FriendListResponseHandler handler = new FriendListResponseHandler();
            // request must come before getResponseData, because parsing reads the body that
            // setContext stored during the request; if nothing was stored, parsing returns at
            // once.
            NetworkManager.getInstance().request(req, handler);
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
     * Keeps the raw response text between the network callback setContext and the later parse into
     * a FriendListResult.
     */
    private static class FriendListResponseHandler implements ResponseHandler<FriendListResult> {

        /**
         * Stays null when the response had no bytes, which parseFriendList treats as nothing to
         * parse.
         */
        private String responseBody;

        @Override
        public void getResponseData(Object object) {
            FriendListResult friendListResult = (FriendListResult) object;
            parseFriendList(friendListResult);
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void setContext(byte[] bits) {
            // Null or zero-length bytes are ignored, so an empty response leaves responseBody
            // unset rather than set to an empty string.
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
            //空实现
        }

        @Override
        public void onContentException(int i, String s, int i1, byte[] bytes) {
            //空实现
        }

        /**
         * Writes the status fields and appends friends into the caller's result; it never replaces
         * the list object.
         */
        public void parseFriendList(FriendListResult result) {
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }
            try {
                // Items are appended to the list the result already holds, so a result reused
                // across calls would collect friends from both.
                ArrayList<FriendListResult.FriendItem> itemArrayList = result.getFriendList();
                if (TextUtils.isEmpty(responseBody)) {
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);

                    // status, errcode and error are recorded before the status check, so a failed
                    // request still reports why it failed.
                    int status = responseJson.optInt("status");
                    int errorCode = responseJson.optInt("errcode");
                    String error = responseJson.optString("error");

                    result.setStatus(status);
                    result.setErrorCode(errorCode);
                    result.setError(error);
                    // Friends are read only when status is 1; a response without data or data.info
                    // leaves the list empty but keeps the status fields.
                    if (status == 1) {
                        JSONObject dataJson = responseJson.optJSONObject("data");
                        if (dataJson == null) {
                            return;
                        }

                        JSONObject infoJson = dataJson.optJSONObject("info");
                        if (infoJson == null) {
                            return;
                        }
                        JSONArray friendsJson = infoJson.optJSONArray("friends");
                        // A missing friends array counts as length 0, so the loop is skipped
                        // instead of dereferencing null.
                        int tempLen = friendsJson == null ? 0 : friendsJson.length();
                        if (tempLen > 0) {
                            for (int i = 0; i < friendsJson.length(); i++) {
                                // An entry that is not a JSON object throws inside the loop; the
                                // inner catch stops there and keeps the items already added.
                                JSONObject itemJson = friendsJson.optJSONObject(i);
                                FriendListResult.FriendItem item = new FriendListResult.FriendItem();
                                item.setMemberId(itemJson.optString("memberid", ""));
                                item.setName(itemJson.optString("name", ""));
                                item.setImg(itemJson.optString("img", ""));
                                // Missing fields fall back to empty strings, and in_group to
                                // false, so every FriendItem has non-null text fields.
                                item.setInGroup(itemJson.optBoolean("in_group", false));
                                itemArrayList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A GET request with no body; the signed parameters come from setParams and the URL from the
     * KUQUN_KG_FRIEND_LIST config key.
     */
    private static class FriendListRequest extends ProtocolBase {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.KUQUN_KG_FRIEND_LIST;
        }

        @Override
        public String getRequestModuleName() {
            return "GetKgFriendKuqunInfoProtocol";
        }
    }
}
