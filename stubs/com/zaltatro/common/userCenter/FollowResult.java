// Stand-in for the host app's FollowResult: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class FollowResult {
    private int status;

    public FollowResult() {
    }
    public FollowResult(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
}
