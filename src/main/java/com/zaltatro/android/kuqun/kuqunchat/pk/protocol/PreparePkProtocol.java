/*
 * Marks the current user as ready for a room's PK, or cancels that, through
 * BasePkProtocol.request.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

public class PreparePkProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.mineGamePrepare;
    }

    @Override
    protected String getModuleName() {
        return "kuqunPKPrepare";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        params.put("roomid", args[0]);
        // The boolean from prepare is sent as 1 for cancel and 0 otherwise. args[1] must be a
        // Boolean, or the cast throws.
        params.put("cancel", ((boolean) args[1]) ? 1 : 0);
        String gameId = (String) args[2];
        // For a null or empty game id, last_gameid is left out entirely, so the server sees no key
        // rather than an empty value.
        if (!TextUtils.isEmpty(gameId)) {
            params.put("last_gameid", gameId);
        }
    }

    public EmotionResponse prepare(int roomId, boolean cancel, String gameId) {
        return request(roomId, cancel, gameId);
    }
}
