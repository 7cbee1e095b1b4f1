/*
 * Sends the request that sets a group's join mode through BaseGroupProtocol.sendRequest, using the
 * config key and protocol name returned below. requestEnterMode passes its four arguments in
 * order, and fillParams turns them into the groupid, question, answer and in_mode parameters,
 * adding memberid from the current user.
 */
package com.zaltatro.android.kuqun.manager;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.protocol.BaseGroupProtocol;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;

import java.util.Hashtable;

/**
 * 加入群方式请求
 *
 */
public class EnterModeRequest extends BaseGroupProtocol {

    @Override
    protected ConfigKey getConfigKey() {
        return AppConfigKeys.kuqunSetEnterMode;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        // args must arrive as groupid, question, answer and mode, in the order requestEnterMode
        // passes them; a value of the wrong type fails its cast with ClassCastException.
        params.put("groupid", (int) args[0]);
        // memberid comes from the signed-in user, not from the caller.
        params.put("memberid", userInfo.userId);
        params.put("question", (String) args[1]);
        params.put("answer", (String) args[2]);
        params.put("in_mode", (int) args[3]);
    }

    public KuqunResponse requestEnterMode(int groupid, String question, String answer, int applyMode) {
        return sendRequest(groupid, question, answer, applyMode);
    }

    @Override
    protected String getProtocolName() {
        return "Kuquneidtmode";
    }
}
