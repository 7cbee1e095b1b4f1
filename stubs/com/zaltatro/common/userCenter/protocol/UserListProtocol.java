// Stand-in for the host app's UserListProtocol: the host is not part of this module. Asks the user centre
// (the stand-in backend's /usercenter/follow_list) for the users that a user follows.
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.common.userCenter.UserEntry;
import com.zaltatro.common.userCenter.UserListResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListProtocol {

    /** myid 0: the signed-in user. No answer: status 0. */
    public UserListResult request(int myid) {
        UserListResult result = new UserListResult();
        long uid = myid != 0 ? myid : UserEnvironment.getUserId();
        String url = ServerRoutes.rewrite("http://usercenter.example/usercenter/follow_list?userid=" + uid);
        HostHttp.Result res = HostHttp.send("GET", url, null, null);
        if (res.code != 200) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(res.text());
            result.setStatus(json.optInt("status"));
            JSONArray list = json.optJSONObject("data") == null ? null : json.getJSONObject("data").optJSONArray("list");
            if (list != null) {
                java.util.ArrayList<UserEntry> users = new java.util.ArrayList<UserEntry>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    UserEntry u = new UserEntry();
                    u.setUserId(o.optLong("userid"));
                    u.setNickName(o.optString("nickname"));
                    u.setAvatarUrl(o.optString("img"));
                    users.add(u);
                }
                result.setUsers(users);
            }
        } catch (org.json.JSONException e) {
            result.setStatus(0);
        }
        return result;
    }
}
