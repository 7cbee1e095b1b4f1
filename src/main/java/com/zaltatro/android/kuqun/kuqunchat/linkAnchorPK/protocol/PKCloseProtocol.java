/*
 * Sends a PK close request for a room with a cancel value and returns the raw response.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

/**
 * KuqunAnchorPKClose 关闭PK
 */
public class PKCloseProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.anchorPkClose;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... parameterList) {
        params.put("memberid", EnvironmentHelper.getUserId());
        params.put("roomid", parameterList[0]);
        params.put("cancel", parameterList[1]);
    }


    /**
     * cancel is forwarded unchanged; its meaning is set by the server.
     */
    public EmotionResponse requestClose(int roomId, int cancel) {
        return request(roomId, cancel);
    }

    @Override
    protected String getModuleName() {
        return "KuqunAnchorPKClose";
    }
}
