// Stand-in for the host app's FriendshipResult: the host is not part of this module; only what the module calls.
// Keeps what the friendship check answered.
package com.zaltatro.common.msgcenter.entity;

public class FriendshipResult {
    private final boolean success;
    private final boolean friend;
    public FriendshipResult(boolean success, boolean friend) {
        this.success = success;
        this.friend = friend;
    }
    public boolean isSuccess() {
        return success;
    }
    public boolean isFriend() {
        return friend;
    }
}
