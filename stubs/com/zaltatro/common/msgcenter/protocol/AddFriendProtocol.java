// Stand-in for the host app's AddFriendProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.protocol;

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
     * The host's friend server is not stood in: no answer (null), which callers show as a network error.
     */
    public Result request(long uid, int source, String remark, String groupName) {
        return null;
    }
}
