// Stand-in for the host app's FollowUserResult: the host is not part of this module; only what the module calls.
// The answer of the host's follow-a-user request (a FollowResult).
package com.zaltatro.common.userCenter;

public class FollowUserResult extends FollowResult {
    public FollowUserResult(int status) {
        super(status);
    }
}
