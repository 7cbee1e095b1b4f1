/*
 * Fetches one page of a group's blacklist with a signed GET call. getMembers signs the device,
 * page, group and admin fields and attaches them to a GetRequest through setParams. It runs the
 * request with a MemberListResponseHandler and then parses the stored body itself into a
 * MemberListResult. The result holds the server's status fields, the total count and a
 * BlackListMember for each usable entry in data.info. It follows the same sequence as the add and
 * remove calls, but it sends no token and builds no request body.
 */
package com.zaltatro.android.kuqun.blacklist.api;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.StringEncoder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlackListApi {
    
    /**
     * A GET with no body: getPostRequestEntity returns null, and the parameters reach the request
     * only through setParams in getMembers.
     */
    class GetRequest extends ProtocolBase {
        
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
        
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_BLACKLIST_LIST;
        }
        
        @Override
        public String getRequestType() {
            return "GET";
        }
        
        @Override
        public String getRequestModuleName() {
            return "GetBlackListMemberProtocol";
        }
    }
    
    class MemberListResponseHandler implements ResponseHandler<MemberListResult> {
        private String responseText;
        
        @Override
        public void setContext(byte[] con) {
            // A null or empty array keeps the earlier text (null on a new handler); a decode
            // failure is printed and keeps it too.
            if (con != null && con.length > 0) {
                try {
                    responseText = new String(con, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public NetworkConstants.ResponseType getResponseType() {
            return NetworkConstants.ResponseType.JSON;
        }
        
        /**
         * Fills status, errcode and error first, then reads the optional data object. A missing
         * body or invalid JSON throws, and the catch sets status 0.
         */
        public void parseResponse(MemberListResult re) {
            try {
                JSONObject json = new JSONObject(responseText);
                
                re.status = json.optInt("status");
                re.errcode = json.optInt("errcode");
                re.error = json.optString("error");
                
                // Without a data object, total stays 0 and the member list stays empty, even when
                // status is 1.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    re.total = data.optInt("total");
                    JSONArray info = data.optJSONArray("info");
                    if (info != null && info.length() > 0) {
                        JSONObject o = null;
                        for (int i = 0; i < info.length(); i++) {
                            o = info.optJSONObject(i);
                            // Entries that are not objects or that lack member_id are skipped. So
                            // info [{"member_id":5,"name":"a"},{"name":"b"},3] yields one member
                            // with id 5, name "a", an empty avatar and gender 2.
                            if (o != null && o.has("member_id")) {
                                BlackListMember member = new BlackListMember();
                                member.name = o.optString("name", "");
                                member.avatarUrl = o.optString("img", "");
                                member.memberId = o.optInt("member_id", 0);
                                // Gender defaults to 2 when absent; memberId defaults to 0 only if
                                // the key exists but does not read as an int.
                                member.gender = o.optInt("gender", 2);
                                re.addMember(member);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Members already appended before the exception stay in the list, so a failed
                // parse can return a partial list with status 0.
                re.status = 0;
            }
        }
        
        @Override
        public void onHeaderException(int errorCode, String errorMsg, int statusCode, Header[] headers) {
        }
         
        @Override
        public void onContentException(int errorCode, String errorMsg, int statusCode, byte[] content) {
        }

        @Override
        public void getResponseData(Object obj) {
            parseResponse((MemberListResult) obj);
        }
    }
    
    /**
     * The page is passed through exactly as given, with no range check. The method always returns
     * a new result object, which stays empty with status 0 if the call or the parse fails.
     */
    public MemberListResult getMembers(int adminId, int groupId, int page) {
        // 业务参数
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("imei", StringEncoder.encode(DeviceUtils.getImei(KGCommonApplication.getContext())));
        params.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));
        params.put("page", page);
        params.put("groupid", groupId);
        params.put("adminid", adminId);
            
        // Seconds since the epoch, truncated, so 5999 ms gives 5.
        long ts = System.currentTimeMillis() / 1000;
        // Exceptions from this lookup or from signing are thrown before the try below, so they
        // reach the caller.
        params.put("appid", Long.valueOf(ConfigManager.getInstance().getConfig(
                ConfigKeys.APPID)));
        Hashtable<String, Object> tempResult = SecureSignShareUtils.signParams(
                params, "SIGN_KEY_PLACEHOLDER", ts);
            
        MemberListResult re = new MemberListResult();
        
        GetRequest request = new GetRequest();
        // The signed table, not the raw params, goes to the request.
        request.setParams(tempResult);
        MemberListResponseHandler data = new MemberListResponseHandler();
        // Any exception from the network call or the parse is printed, and the partly filled
        // result is still returned.
        try {
            NetworkManager.getInstance().request(request, data);
            data.parseResponse(re);
        } catch (Exception e) {
            e.printStackTrace();
        }
            
        return re;
    }
    
    /**
     * One blacklist entry; the name and avatarUrl fields are never null when created by
     * parseResponse, because both default to "".
     */
    public class BlackListMember {
    
        public int memberId;
        public String name;
        public String avatarUrl;
        public int gender;
    }
    
    public class MemberListResult {
        public int status;
        public int errcode;
        public String error;
        /**
         * The count reported by the server, which can be larger than members.size() because only
         * one page is listed.
         */
        public int total;
        public List<BlackListMember> members;
        
        /**
         * The list is created here, so getMembers on a new result returns an empty list rather
         * than null.
         */
        public MemberListResult() {
            this.members = new ArrayList<BlackListMember>();
        }
        
        public boolean isSuccess() {
            return status == 1;
        }
        
        public int getTotal() {
            return total;
        }
        
        /**
         * Returns the live list itself, so changes made by the caller change the result.
         */
        public List<BlackListMember> getMembers() {
            return members;
        }
        
        public void addMember(BlackListMember member) {
            members.add(member);
        }
    }
}
