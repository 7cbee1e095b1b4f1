/*
 * Requests PK info for a room, passing a flag through unchanged, and returns the raw response.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

/**
 * KuqunAnchorPKGetInfo
 * PK信息获取
 */
public class PKInfoProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.anchorPkInfo;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... parameterList) {
        params.put("memberid", EnvironmentHelper.getUserId());
        params.put("roomid", parameterList[0]);
        params.put("flag", parameterList[1]);
    }


    public EmotionResponse requestInfo(int roomId, int flag) {
        return request(roomId, flag);
    }

    @Override
    protected String getModuleName() {
        return "KuqunAnchorPKGetInfo";
    }
}
