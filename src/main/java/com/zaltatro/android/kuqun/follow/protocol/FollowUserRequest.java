/*
 * Sends a signed POST carrying a nickname, an image, a member id and a group id. On success it
 * posts a UserCenterEvent built from that member and group id.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.config.FollowKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.userCenter.UserCenterEvent;

import java.util.Map;

import org.json.JSONObject;

public final class FollowUserRequest extends KuqunProtocolRequest<BaseResponse> {
    public BaseResponse requestFollow(String nickname, String img, int memberId, int groupId) {
        return request(nickname, img, Integer.valueOf(memberId), Integer.valueOf(groupId));
    }

    @Override
    protected void putCommonParams(Map<String, Object> params, Object... args) {
        super.putCommonParams(params, args);
        params.put("nickname", args[0]);
        params.put("", args[1]);
        params.put("memberid", args[2]);
        params.put("groupid", args[3]);
    }

    @Override
    protected void parseResponse(BaseResponse result, JSONObject json, Map<String, Object> params) {
        super.parseResponse(result, json, params);
        // params is null when the text comes through parseLocal, so no event is posted then. The
        // Integer casts rely on the signed table still holding memberid and groupid as Integers.
        if (BaseResponse.isSuccess(result) && params != null) {
            UserCenterEvent.postEvent(((Integer) params.get("memberid")).intValue(), ((Integer) params.get("groupid")).intValue(), true);
        }
    }

    @Override
    protected String getRequestType2() {
        return "POST";
    }

    @Override
    protected BaseResponse newResult() {
        return new BaseResponse();
    }

    @Override
    protected ConfigKey getConfigKey() {
        return FollowKeys.follow;
    }
}
