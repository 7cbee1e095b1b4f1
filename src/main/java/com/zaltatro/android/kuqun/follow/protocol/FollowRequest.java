/*
 * Sends a GET to the memberUnfollow config key with a member id and a group id, and on a
 * successful response posts a KuqunEvents for that member and group with false.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.playback.KuqunEvents;
import com.zaltatro.common.config.ConfigKey;

import java.util.Map;

import org.json.JSONObject;

public final class FollowRequest extends BaseRequest<ProtocolResponse> {

    public ProtocolResponse requestFollowState(long kuqunId, int groupId) {
        return request(kuqunId, groupId);
    }

    @Override
    protected void fillParams(Map<String, Object> params, Object... args) {
        super.fillParams(params, args);
        // args must be the long member id and then the int group id, as requestFollowState passes
        // them; parseResponse reads them back with matching unboxing casts.
        params.put("memberid", args[0]);
        params.put("groupid", args[1]);
    }

    @Override
    protected void parseResponse(ProtocolResponse t, JSONObject json, Map<String, Object> params) {
        super.parseResponse(t, json, params);

        // For a GET request, params is the same table that was signed and sent.
        if (ProtocolResponse.isSuccess(t) && params != null) {
            long kuqunId = (long) params.get("memberid");
            int groupId = (int) params.get("groupid");
            KuqunEvents.postKuqunEvent(kuqunId, groupId, false);
        }
    }

    @Override
    protected ConfigKey getConfigKey() {
        return KuqunConfigKeys.memberUnfollow;
    }

    @Override
    protected ProtocolResponse createResponse() {
        return new ProtocolResponse();
    }

    @Override
    protected String getRequestType2() {
        return "GET";
    }
}
