/*
 * Fetches a group's member list with a signed GET. getMemberList builds common parameters plus
 * group, user, token and app id, signs them for the query string, and sends a
 * GroupMemberListRequest whose URL key depends on the administrator flag. GroupMemberListResponse
 * parses the reply with parseMemberList and copies members into the caller's list only when that
 * parse yields a non-empty list. The method therefore always returns a non-null list, which is
 * empty after any exception, an error status, missing objects or an empty member array.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员列表
 */
public class GroupMemberListProtocol {

    /**
     * Uses the non-administrator endpoint.
     */
    public ArrayList<KuQunMember> getMemberList(int groupId) {
        return getMemberList(groupId, false);
    }

    public ArrayList<KuQunMember> getMemberList(int groupId, boolean administrator) {
        if (KGLog.isDebug)
            KGLog.debug("KuQunProtocol", "GroupMemberlistInfoProtocol");
        long start = System.currentTimeMillis();
        ArrayList<KuQunMember> result = new ArrayList<KuQunMember>();
        try {
            UserEntity userEntity = UserEnvironment.getUserInfo();
            Hashtable<String, Object> hash = new Hashtable<String, Object>();
            hash.putAll(KuQunUtils.getCommonParams());
            hash.put("groupid", groupId);
            hash.put("memberid", userEntity.userId);
            hash.put("token", userEntity.token);
            // The app id config string is parsed as a long; a non-numeric value throws here, is
            // caught below, and the empty list is returned.
            hash.put("appid", Long.valueOf(ConfigManager.getInstance().getString(ConfigKeys.APP_ID)).longValue());

            // The signed table returned here, not the unsigned one, becomes the query parameters;
            // the timestamp is in milliseconds.
            Hashtable<String, Object> newPrams = SecureSignShareUtils.signForQuery(hash, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());

            GroupMemberListRequest request = new GroupMemberListRequest(administrator);
            request.setParams(newPrams);

            GroupMemberListResponse middleWareListResponse = new GroupMemberListResponse();

            NetworkManager.getInstance().request(request, middleWareListResponse);
            // The list is filled in place rather than returned by the handler.
            middleWareListResponse.getResponseData(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        long cost = System.currentTimeMillis() - start;
        if (KGLog.isDebug)
            KGLog.debug("KuQunProtocol", "cost =" + cost);

        return result;
    }

    private static class GroupMemberListRequest extends ProtocolBase {
        private boolean administrator;

        public GroupMemberListRequest(boolean administrator) {
            this.administrator = administrator;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            // The flag only chooses the URL; the parameters are the same for both endpoints.
            return administrator ? AppConfigKeys.GROUP_MEMBER_LIST_ADMIN_URL : AppConfigKeys.GROUP_MEMBER_LIST_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // There is no body; all parameters travel through setParams on the GET request.
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "GroupMemberlistInfoProtocol";
        }

    }

    private static class GroupMemberListResponse extends AbstractResponseHandler<ArrayList<KuQunMember>> {

        @Override
        public void getResponseData(Object data) {
            parseResponse((ArrayList<KuQunMember>) data);
        }

        private void parseResponse(ArrayList<KuQunMember> feedBackReceiveList) {
            if (!TextUtils.isEmpty(responseText)) {
                try {
                    ArrayList<KuQunMember> parceResult = parseMemberList(responseText);
                    // A null result (error status or missing data/info) and an empty result both
                    // leave the caller's list untouched. Otherwise the list's contents are
                    // replaced with clear followed by addAll.
                    if (CollectionUtils.isNotEmpty(parceResult) && feedBackReceiveList != null) {
                        feedBackReceiveList.clear();
                        feedBackReceiveList.addAll(parceResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Has three outcomes: an empty list for empty text or a parse failure, null when status is not
     * 1 or the data or info object is missing, and otherwise the parsed members. Only array
     * entries that are objects containing "member_id" become members.
     */
    private static ArrayList<KuQunMember> parseMemberList(String jsonString) throws Exception {
        ArrayList<KuQunMember> result = new ArrayList<KuQunMember>();

        if (TextUtils.isEmpty(jsonString)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int status = jsonObject.optInt("status");
            if (status != 1) { // 请求错误
                return null;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                return null;
            }

            JSONObject infoObject = dataObject.optJSONObject("info");
            if (infoObject == null) {
                return null;
            }

            JSONArray memberArray = infoObject.optJSONArray("member");
            if (memberArray != null && memberArray.length() > 0) {
                for (int i = 0; i < memberArray.length(); i++) {
                    JSONObject memberObject = memberArray.optJSONObject(i);
                    if (memberObject != null && memberObject.has("member_id")) {
                        KuQunMember dm = new KuQunMember();
                        dm.setName(memberObject.optString("name", ""));
                        // Absent fields default to role 3, gender 2, 0 for the other ints and ""
                        // for strings.
                        dm.setRole(memberObject.optInt("role", 3));
                        dm.setStatus(memberObject.optInt("status", 0));
                        dm.setImg(memberObject.optString("img", ""));
                        dm.setMemberId(memberObject.optInt("member_id", 0));// 用户id
                        dm.setUserId(dm.getMemberId()); // the member map and the rows look members up by user id
                        dm.setNickName(memberObject.optString("nick_name", "")); // 用户昵称
                        dm.setActiveTime(memberObject.optString("active_time", "")); // 活跃时间
                        dm.setGender(memberObject.optInt("gender", 2)); // 性别
                        dm.setIsDj(memberObject.optInt("is_dj", 0)); // 是否是DJ
                        dm.setPower(memberObject.optInt("power", 0)); // 权限值
                        result.add(dm);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed text fails in the JSONObject constructor before any member is added, so
            // the list returned after this catch is empty.
            e.printStackTrace(); // 没有解析成功！
        }
        return result;
    }
}
