// Stand-in for the host app's FriendshipCheckProtocol: the host is not part of this module; only what the module calls.
// Asks the host's message server (the stand-in backend's /msgcenter/friendship) whether the signed-in user and
// another are friends. No answer: a result that did not succeed.
package com.zaltatro.common.msgcenter.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.FriendshipResult;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.json.JSONObject;

public class FriendshipCheckProtocol {
    public FriendshipCheckProtocol() {
    }
    /** uid: the other user; source: where the check is made. */
    public FriendshipResult check(long uid, int source) {
        HostHttp.Result res = HostHttp.send("GET", ServerRoutes.rewrite("http://backend/msgcenter/friendship?userid="
                + UserEnvironment.getUserId() + "&target_id=" + uid), null, null);
        if (res.code != 200) {
            return new FriendshipResult(false, false);
        }
        try {
            JSONObject json = new JSONObject(res.text());
            JSONObject data = json.optJSONObject("data");
            return new FriendshipResult(json.optInt("status") == 1, data != null && data.optInt("is_friend") == 1);
        } catch (org.json.JSONException e) {
            return new FriendshipResult(false, false);
        }
    }
}
