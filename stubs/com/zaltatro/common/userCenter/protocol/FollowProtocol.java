// Stand-in for the host app's FollowProtocol: the host is not part of this module; only what the module calls.
// The host's user-follow service is not served: the answer is a failure (status 0).
package com.zaltatro.common.userCenter.protocol;

public class FollowProtocol {
    public FollowProtocol() {
    }
    public com.zaltatro.common.userCenter.FollowResult follow(int source, long userId) {
        return new com.zaltatro.common.userCenter.FollowResult(0);
    }
}
