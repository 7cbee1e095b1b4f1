/*
 * Asks the server, through BasePkProtocol.request, to sign the current user up for a room's PK, or
 * to withdraw.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

public class ApplyPkProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.mineGameApply;
    }

    @Override
    protected String getModuleName() {
        return "kuqunPKApply";
    }

    /**
     * The args come from apply as room id, then the cancel value, and are put in unchanged.
     * game_version is always 1, and memberid is the current user.
     */
    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        params.put("roomid", args[0]);
        params.put("cancel", args[1]);
        params.put("game_version", 1);
    }

    public EmotionResponse apply(int roomId, int cancel) {
        return request(roomId, cancel);
    }
}
