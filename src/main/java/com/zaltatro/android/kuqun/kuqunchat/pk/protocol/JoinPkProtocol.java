/*
 * Requests a seat for the current user in a room's PK through BasePkProtocol.request.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

public class JoinPkProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.mineGameJoin;
    }

    @Override
    protected String getModuleName() {
        return "kuqunPKJoin";
    }

    /**
     * The args arrive from join as room id, then team, and team is sent under the seatnum key.
     */
    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        params.put("roomid", args[0]);
        params.put("seatnum", args[1]);
    }

    /**
     * The EmotionResponse from request is never null, so the outcome is read from its status.
     */
    public EmotionResponse join(int roomId, int team) {
        return request(roomId, team);
    }
}
