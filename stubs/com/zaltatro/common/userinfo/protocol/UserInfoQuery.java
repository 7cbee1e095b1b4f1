// Stand-in for the host app's UserInfoQuery: the host is not part of this module; only what the module calls.
// A query for a set of users asks the host's user centre (the stand-in backend's /usercenter/user_info) for each
// and keeps those found in UserInfoCache; the query for one user answers null (nobody found).
package com.zaltatro.common.userinfo.protocol;

public class UserInfoQuery {
    public UserInfoQuery() {
    }
    public static QueryResult query(java.lang.String a0, int a1) {
        return null;
    }
    public static Result query(java.util.Set userIds, int a1) {
        if (userIds == null || userIds.isEmpty()) {
            return null;
        }
        Result result = new Result();
        result.status = 1;
        result.data = new Data();
        result.data.friends = new java.util.ArrayList<>();
        for (Object id : userIds) {
            com.zaltatro.common.network.HostHttp.Result r = com.zaltatro.common.network.HostHttp.send("GET",
                    com.zaltatro.common.network.ServerRoutes.rewrite("http://usercenter.example/usercenter/user_info?userid=" + id), null, null);
            try {
                org.json.JSONObject user = r.code == 200 ? new org.json.JSONObject(r.text()).optJSONObject("data") : null;
                if (user != null) {
                    com.zaltatro.common.userinfo.entity.FriendEntity friend = new com.zaltatro.common.userinfo.entity.FriendEntity(
                            user.optLong("userid"), user.optString("nickname"), user.optString("img"));
                    com.zaltatro.common.userinfo.cache.UserInfoCache.put(friend);
                    result.data.friends.add(friend);
                }
            } catch (org.json.JSONException e) {
                // not the user centre's answer: that user is not found
            }
        }
        return result;
    }
    /** The answer for one user id. */
    public static class QueryResult {
        public int status;
        public Data data;
    }
    /** The answer for a set of user ids. */
    public static class Result {
        public int status;
        public Data data;
    }
    public static class Data {
        private java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> friends;
        public java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> getFriends() {
            return friends;
        }
        public java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> getList() {
            return friends;
        }
    }
}
