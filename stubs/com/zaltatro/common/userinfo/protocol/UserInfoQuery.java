// Stand-in for the host app's UserInfoQuery: the host is not part of this module; only what the module calls.
// The stand-in host has no user-info service: queries answer null (nobody found).
package com.zaltatro.common.userinfo.protocol;

public class UserInfoQuery {
    public UserInfoQuery() {
    }
    public static QueryResult query(java.lang.String a0, int a1) {
        return null;
    }
    public static Result query(java.util.Set a0, int a1) {
        return null;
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
