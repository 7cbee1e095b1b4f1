// Stand-in for the host app's FollowOperationApi (unfollow a user: the module's only call): the host is not part of
// this module; only what the module calls. Asks the user centre (the stand-in backend's /usercenter/follow, type 2)
// and, once unfollowed, tells the app as the host does (UserRelationEvent, relation 0).
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.common.userCenter.UserCenterResult;
import com.zaltatro.common.userCenter.UserRelationEvent;

import org.json.JSONObject;

public class FollowOperationApi {
    public UserCenterResult operate(int op, long userId) {
        UserCenterResult result = send(2, userId);
        if (result.isSuccess()) {
            UserRelationEvent.post(userId, 0);
        }
        return result;
    }

    /** type 1 follows, 2 unfollows; no answer: status 0. */
    static UserCenterResult send(int type, long target) {
        String url = ServerRoutes.rewrite("http://usercenter.example/usercenter/follow?userid=" + UserEnvironment.getUserId()
                + "&target_id=" + target + "&type=" + type);
        HostHttp.Result res = HostHttp.send("GET", url, null, null);
        if (res.code != 200) {
            return new UserCenterResult(0, null);
        }
        try {
            JSONObject json = new JSONObject(res.text());
            return new UserCenterResult(json.optInt("status"), json.optString("error", null));
        } catch (org.json.JSONException e) {
            return new UserCenterResult(0, null);
        }
    }
}
