/*
 * Sends the unfollow request for one member of a group, using the FollowKeys.unfollow config key
 * over GET. The member id and group id go into the request map, and once the base class has parsed
 * a successful response, the same ids are read back from that map to post a user-center event with
 * the flag false.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.config.FollowKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.userCenter.UserCenterEvent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 取消关注群成员
 * 
 */
public final class GroupMemberRequest extends KuqunProtocolRequest<BaseResponse> {

    /**
     * The argument order matters: putCommonParams reads index 0 as memberid and index 1 as
     * groupid. Boxing with Integer.valueOf lets parseResponse cast the map values back to Integer.
     */
    public BaseResponse request(int memberid, int groupid) {

        return request(new Object[] { Integer.valueOf(memberid), Integer.valueOf(groupid) });
    }

    @Override
    protected void putCommonParams(Map<String, Object> requestDataMap, Object... params) {
        super.putCommonParams(requestDataMap, params);
        requestDataMap.put("memberid", params[0]);
        requestDataMap.put("groupid", params[1]);
    }

    @Override
    protected void parseResponse(BaseResponse response, JSONObject json,
            Map<String, Object> requestDataMap) {
        super.parseResponse(response, json, requestDataMap);
        // The event is posted only when the base parse marks the response as successful. The map
        // check covers the case where no request data came back with the response.
        if (BaseResponse.isSuccess(response) && requestDataMap != null) {
            // Unboxing works because putCommonParams stored these values as Integer objects.
            int memberId = (Integer) requestDataMap.get("memberid");
            int groupId = (Integer) requestDataMap.get("groupid");
            UserCenterEvent.postEvent(memberId, groupId, false);
        }
    }

    @Override
    protected String getRequestType2() {
        
        return "GET";
    }

    @Override
    protected ConfigKey getConfigKey() {

        return FollowKeys.unfollow;
    }

    @Override
    protected BaseResponse newResult() {

        return new BaseResponse();
    }
}
