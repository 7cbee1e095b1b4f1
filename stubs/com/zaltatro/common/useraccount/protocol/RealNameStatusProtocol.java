// Stand-in for the host app's RealNameStatusProtocol: the host is not part of this module; only what the module calls.
// Asks the user centre (the stand-in backend's /usercenter/realname_status) whether the signed-in user's real name
// is verified. No answer: null, as the host's protocol gives on a failed request.
package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.common.useraccount.entity.RealNameStatus;

import org.json.JSONObject;

public class RealNameStatusProtocol {
    public RealNameStatusProtocol() {
    }

    /** status 1 with authState (1 verified, 0 not) from the answer's data.auth_state. */
    public RealNameStatus request() {
        HostHttp.Result res = HostHttp.send("GET",
                ServerRoutes.rewrite("http://usercenter.example/usercenter/realname_status?userid=" + UserEnvironment.getUserId()), null, null);
        if (res.code != 200) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(res.text());
            RealNameStatus status = new RealNameStatus();
            status.status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            status.authState = data == null ? 0 : data.optInt("auth_state");
            return status;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
