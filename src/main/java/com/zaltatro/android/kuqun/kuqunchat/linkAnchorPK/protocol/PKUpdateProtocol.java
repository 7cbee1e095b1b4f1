/*
 * Sends an anchor-connects update for a room through the PK protocol base. The stream id is
 * included only for flags 1 and 2, and the connects string is always included.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

/**
 * KuqunAnchorPKUpdateProtocol
 */
public class PKUpdateProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        // The key is mikeAnchorConnects, not a PK-named key.
        return KuqunConfigKeys.mikeAnchorConnects;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... parameterList) {
        // The flag only decides whether streamid is sent; the flag itself is not put in params.
        int flag = (int) parameterList[0];
        params.put("memberid", EnvironmentHelper.getUserId());
        params.put("roomid", parameterList[1]);
        // For example, flags 1 and 2 send streamid, while 0 or 3 omit it. When it is sent,
        // streamId must be non-null, because Hashtable rejects null values.
        if (flag == 1 || flag == 2) {
            params.put("streamid", parameterList[2]);
        }
        // connects is always put, so it must never be null. scene is always 1.
        params.put("connects", parameterList[3]);
        params.put("scene", 1);
    }


    public EmotionResponse requestUpdate(int flag, int roomId, String streamId, String connects) {
        return request(flag, roomId, streamId, connects);
    }

    @Override
    protected String getModuleName() {
        return "KuqunAnchorPKUpdateProtocol";
    }
}
