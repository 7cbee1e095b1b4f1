// Stand-in for the host app's FollowOperationApi (follow/unfollow a user): the host is not part of this module; only what the module calls.
// The host's user-follow service is not served: the answer is a failure (status 0).
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.UserCenterResult;

public class FollowOperationApi {
    public UserCenterResult operate(int op, long userId) {
        return new UserCenterResult(0, null);
    }
}
