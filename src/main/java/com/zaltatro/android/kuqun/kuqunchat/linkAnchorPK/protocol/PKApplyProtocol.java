/*
 * Sends a PK apply request for a room and stream, optionally naming a previous room, and returns
 * the raw response.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

/**
 * KuqunAnchorPKApply 申请PK
 */
public class PKApplyProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.anchorPkApply;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... parameterList) {
        params.put("memberid", EnvironmentHelper.getUserId());
        params.put("roomid", parameterList[0]);
        params.put("streamid", parameterList[1]);
        int prvRmId = (int) parameterList[2];
        // prv_rmid is sent only when the id is positive. For example, 0 is omitted and 5 is sent.
        if (prvRmId > 0) {
            params.put("prv_rmid", prvRmId);
        }
        params.put("pk_ver", 1);
    }


    public EmotionResponse requestApply(int roomId, String streamId, int prvRmId) {
        // A null stream id becomes an empty string because Hashtable.put throws on null values.
        if (streamId == null) {
            streamId = "";
        }
        return request(roomId, streamId, prvRmId);
    }

    @Override
    protected String getModuleName() {
        return "KuqunAnchorPKApply";
    }
}
