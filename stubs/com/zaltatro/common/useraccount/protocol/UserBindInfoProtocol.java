// Stand-in for the host app's UserBindInfoProtocol: the host is not part of this module; only what the module calls.
// Asks the user centre (the stand-in backend's /usercenter/bind_info) how the signed-in user's account stands with
// a phone. No answer: null, as the host's protocol gives on a failed request.
package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.common.useraccount.entity.UserBindInfo;

import org.json.JSONObject;

public class UserBindInfoProtocol {
    public UserBindInfoProtocol() {
    }

    /** status 1 with type (1 a phone on record still to verify, 2 none) from the answer's data.type. */
    public UserBindInfo request() {
        HostHttp.Result res = HostHttp.send("GET",
                ServerRoutes.rewrite("http://usercenter.example/usercenter/bind_info?userid=" + UserEnvironment.getUserId()), null, null);
        if (res.code != 200) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(res.text());
            UserBindInfo info = new UserBindInfo();
            info.status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            info.type = data == null ? 0 : data.optInt("type");
            return info;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
