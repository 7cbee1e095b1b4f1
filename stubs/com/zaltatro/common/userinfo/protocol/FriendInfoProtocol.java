// Stand-in for the host app's FriendInfoProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.protocol;

public class FriendInfoProtocol {
    public FriendInfoProtocol() {
    }
    /** The host's friend lookup; the stand-in host has no friend service and answers null. */
    public static Result request(java.lang.String a0, int a1) {
        return null;
    }
    public static class Result {
        public int status;
        public Data data;
    }
    public static class Data {
        private java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> friendList;
        public java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> getFriendList() {
            return friendList;
        }
    }
}
