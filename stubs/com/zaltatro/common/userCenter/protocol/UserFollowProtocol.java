// Stand-in for the host app's UserFollowProtocol: the host is not part of this module; only what the module calls.
// The host's user-follow service is not served (as FollowProtocol): the answer is a failure (status 0).
package com.zaltatro.common.userCenter.protocol;

public class UserFollowProtocol {
    public UserFollowProtocol() {
    }
    public com.zaltatro.common.userCenter.FollowResult request(int source, long userId) {
        return new com.zaltatro.common.userCenter.FollowResult(0);
    }
}
