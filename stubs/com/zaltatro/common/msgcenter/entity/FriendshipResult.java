// Stand-in for the host app's FriendshipResult: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class FriendshipResult {
    public FriendshipResult() {
    }
    public boolean isSuccess() {
        return false;
    }
    public boolean isFriend() {
        return false;
    }
}
