/*
 * Fetches one page of a group's blacklist with a signed GET and fills a BlacklistMembersResult
 * with the status, total count and member entries. fetchMembers builds and signs the parameter
 * table, hands it to GetBlacklistProtocol through setParams, and runs the request through
 * NetworkManager with a BlacklistMembersResponseHandler. The handler keeps the UTF-8 reply text
 * from setContext in responseBody, and parseResponse later reads it into the result, creating one
 * BlacklistMember per usable entry in data.info. Parse errors set status to 0, but members already
 * added stay in the list.
 */
package com.zaltatro.android.kuqun.blacklist.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.android.app.config.AppConfigKeys;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlacklistRequest {
    /**
     * Reply holder; members starts as an empty list, so getMembers never returns null even when
     * the request fails.
     */
    public class BlacklistMembersResult {
        public int status;
        public int errcode;
        public String error;
        public int total;
        public List<BlacklistMember> members = new ArrayList<BlacklistMember>();

        public boolean isSuccess() {
            return this.status == 1;
        }

        public int getTotal() {
            return total;
        }

        public List<BlacklistMember> getMembers() {
            return members;
        }
        public void addMember(BlacklistMember member){
            members.add(member);
        }
    }

    /**
     * 获取小黑屋成员列表
     * 
     * @param adminId       管理员id
     * @param groupId       群id
     * @param pageNum       页码
     */
    public BlacklistMembersResult fetchMembers(long adminId, int groupId, int pageNum) {
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        param.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));
        // Page number as given by the caller; this method does not range-check it.
        param.put("page", pageNum);
        param.put("groupid", groupId);
        param.put("adminid", adminId);
        // Seconds since the epoch (e.g. 5000 ms gives 5 s), used only by signParams.
        final long timeStamp = System.currentTimeMillis() / 1000;
        param.put("appid", ScreenUtils.getAppId());
        String platSignPrefix = "YOUR_SIGN_KEY";
        param = SecureSignShareUtils.signParams(param, platSignPrefix, timeStamp);

        BlacklistMembersResult result = new BlacklistMembersResult();
        GetBlacklistProtocol protocol = new GetBlacklistProtocol();
        // Unlike the add and remove requests, the parameters are set on the base request instead
        // of being held in a field of the protocol.
        protocol.setParams(param);
        BlacklistMembersResponseHandler responseHandler = new BlacklistMembersResponseHandler();

        try {
            NetworkManager.getInstance().request(protocol, responseHandler);
            // Parses the body stored during the request; with no body the parse throws internally
            // and status ends up 0.
            responseHandler.parseResponse(result);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return result;
    }

    class GetBlacklistProtocol extends BaseRequest {

        @Override
        public HttpEntity getPostRequestEntity() {
            // No entity for this GET; the signed table reaches the request only through setParams
            // in fetchMembers.
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_BLACKLIST_GET;
        }

        @Override
        public String getRequestModuleName() {
            return "GetBlackListMemberProtocol";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    class BlacklistMembersResponseHandler implements ResponseHandler<BlacklistMembersResult> {

        /**
         * Filled by setContext, read by parseResponse; stays null when no content came back.
         */
        private String responseBody;

        @Override
        public void getResponseData(Object result) {
            // Casts to BlacklistMembersResult; a different argument type throws
            // ClassCastException.
            parseResponse((BlacklistMembersResult)result);
        }

        @Override
        public void onContentException(int statusCode, String statusMsg, int contentLength, byte[] content) {

        }

        @Override
        public void onHeaderException(int statusCode, String statusMsg, int contentLength, Header[] headers) {

        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.STRING;
        }

        @Override
        public void setContext(byte[] content) {
            // Empty or null content leaves responseBody untouched, so parseResponse will fail and
            // set status 0.
            if (content != null && content.length > 0) {
                try {
                    responseBody = new String(content, "UTF-8");
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
            }
        }

        /**
         * Example:
         * {"status":1,"data":{"total":5,"info":[{"member_id":7,"name":"a"},{"name":"b"},null]}}
         * gives status 1, total 5 and one member with id 7, name "a", avatar "" and gender 2.
         */
        public void parseResponse(BlacklistMembersResult result) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                result.status = jsonObject.optInt("status");
                result.errcode = jsonObject.optInt("errcode");
                result.error = jsonObject.optString("error");

                // A missing or non-object data field ends parsing with only status, errcode and
                // error set, leaving total at 0.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }

                result.total = data.optInt("total");
                JSONArray info = data.optJSONArray("info");
                // total is kept even when info is missing or empty, so total may be non-zero with
                // no members.
                if (info == null || info.length() <= 0) {
                    return;
                }

                for (int i = 0; i < info.length(); i++) {
                    JSONObject item = info.optJSONObject(i);
                    // Entries that are not JSON objects or lack member_id are skipped, so the list
                    // can be shorter than info.
                    if (item == null || !item.has("member_id")) {
                        continue;
                    }
                    BlacklistMember member = new BlacklistMember();
                    member.name = item.optString("name", "");
                    member.avatar = item.optString("img", "");
                    // If member_id is present but not numeric, optLong falls back to 0.
                    member.memberId = item.optLong("member_id", 0);
                    // Defaults to 2 when gender is missing or not numeric.
                    member.gender = item.optInt("gender", 2);
                    result.addMember(member);
                }
            } catch (Exception e) {
                // Only status is reset; total and any members added before the exception remain.
                result.status = 0;
            }
        }

    }
    public class BlacklistMember {
        public String name;
        public String avatar;
        public long memberId;
        public int gender;
    }
}
