// Stand-in for the host app's UserFollowProtocol (follow a user): the host is not part of this module; only what the module calls.
// Asks the user centre (the stand-in backend's /usercenter/follow, type 1) and, once followed, tells the app as the host
// does (UserRelationEvent, relation 1).
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.UserRelationEvent;

public class UserFollowProtocol {
    public UserFollowProtocol() {
    }
    public com.zaltatro.common.userCenter.FollowResult request(int source, long userId) {
        int status = FollowOperationApi.send(1, userId).isSuccess() ? 1 : 0;
        if (status == 1) {
            UserRelationEvent.post(userId, 1);
        }
        return new com.zaltatro.common.userCenter.FollowResult(status);
    }
}
