// Stand-in for the host app's PhoneBindProtocol: the host is not part of this module; only what the module calls.
// Answers whether the signed-in user has a bound phone: asks the user centre (the stand-in backend's
// /usercenter/bind_info, type 1 when the user has a phone in the store).
package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.json.JSONObject;

public class PhoneBindProtocol {
    public PhoneBindProtocol() {
    }

    /** error and failed both mean the request failed; authed and bound both mean a phone is bound. */
    public static class Result {
        public boolean error;
        public boolean failed;
        public boolean authed;
        public boolean bound;
    }

    public Result request(android.content.Context a0) {
        Result result = new Result();
        HostHttp.Result res = HostHttp.send("GET",
                ServerRoutes.rewrite("http://usercenter.example/usercenter/bind_info?userid=" + UserEnvironment.getUserId()), null, null);
        try {
            JSONObject json = res.code == 200 ? new JSONObject(res.text()) : null;
            JSONObject data = json == null ? null : json.optJSONObject("data");
            result.error = data == null || json.optInt("status") != 1;
            result.failed = result.error;
            result.bound = !result.error && data.optInt("type") == 1;
            result.authed = result.bound;
        } catch (org.json.JSONException e) {
            result.error = true;
            result.failed = true;
        }
        return result;
    }
}
