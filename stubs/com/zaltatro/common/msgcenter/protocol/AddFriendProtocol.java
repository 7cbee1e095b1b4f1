// Stand-in for the host app's AddFriendProtocol: the host is not part of this module; only what the module calls.
// Sends a friend request to the host's message server (the stand-in backend's /msgcenter/add_friend).
package com.zaltatro.common.msgcenter.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddFriendProtocol {
    public AddFriendProtocol() {
    }
    /** The friend server's answer: status 1 when the request was sent, else errorCode says why. */
    public static class Result {
        public int status;
        public int errorCode;
    }
    /**
     * Asks user uid to become a friend (source: where the request comes from, remark, the group's name).
     * No answer: null, which callers show as a network error.
     */
    public Result request(long uid, int source, String remark, String groupName) {
        Map<String, Object> q = new LinkedHashMap<String, Object>();
        q.put("userid", UserEnvironment.getUserId());
        q.put("target_id", uid);
        q.put("source", source);
        q.put("remark", remark == null ? "" : remark);
        q.put("group_name", groupName == null ? "" : groupName);
        HostHttp.Result res = HostHttp.send("GET", HostHttp.withQuery(ServerRoutes.rewrite("http://backend/msgcenter/add_friend"),
                HostHttp.encodeParams(q)), null, null);
        if (res.code != 200) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(res.text());
            Result result = new Result();
            result.status = json.optInt("status");
            result.errorCode = json.optInt("errcode");
            return result;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
