// Stand-in for the host app's FollowUserProtocol: the host is not part of this module; only what the module calls.
// The host's user-follow service is not served: the answer is a failure (status 0), as FollowProtocol's.
package com.zaltatro.common.userCenter.protocol;

public class FollowUserProtocol {
    public FollowUserProtocol() {
    }
    public com.zaltatro.common.userCenter.FollowUserResult follow(int source, long userId) {
        return new com.zaltatro.common.userCenter.FollowUserResult(new FollowProtocol().follow(source, userId).getStatus());
    }
}
