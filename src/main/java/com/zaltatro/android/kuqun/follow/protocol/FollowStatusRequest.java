/*
 * Asks the server, with a signed GET, whether a member follows a group, and parses the answer into
 * FollowStatusResult. requestStatus passes the member id and group id through
 * KuqunProtocolRequest.request, which routes the reply through parseResponse into parseStatus.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.config.FollowKeys;
import com.zaltatro.common.config.ConfigKey;

import java.util.Map;

import org.json.JSONObject;

public class FollowStatusRequest extends KuqunProtocolRequest<FollowStatusResult> {
    public FollowStatusResult requestStatus(int memberId, int groupId) {
        return request(Integer.valueOf(memberId), Integer.valueOf(groupId));
    }

    @Override
    protected void putCommonParams(Map<String, Object> params, Object... args) {
        super.putCommonParams(params, args);
        params.put("memberid", args[0]);
        params.put("groupid", args[1]);
    }

    protected void parseStatus(FollowStatusResult result, JSONObject json, Map<String, Object> params) {
        // The base parse runs first so that isSuccess has status and errCode to check.
        super.parseResponse(result, json, params);
        if (FollowStatusResult.isSuccess(result)) {
            JSONObject data = json.optJSONObject("data");
            JSONObject info;
            if (data == null) {
                info = null;
            } else {
                info = data.optJSONObject("info");
            }
            // The flag is set only when data.info exists. is_followed equal to 1 gives true; any
            // other value, or a missing key, leaves the default false.
            if (info != null) {
                result.setFollowed(info.optInt("is_followed") == 1);
            }
        }
    }

    @Override
    protected void parseResponse(FollowStatusResult result, JSONObject json, Map<String, Object> params) {
        parseStatus(result, json, params);
    }

    @Override
    protected String getRequestType2() {
        return "GET";
    }

    @Override
    protected FollowStatusResult newResult() {
        return new FollowStatusResult();
    }

    @Override
    protected ConfigKey getConfigKey() {
        return FollowKeys.checkFollow;
    }
}
