// Stand-in for the host app's UserListProtocol: the host is not part of this module. The users that a user
// follows, as UserInfoProtocol asks the user centre for them, as list entries.
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.UserEntry;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserInfoResult;
import com.zaltatro.common.userCenter.UserListResult;

public class UserListProtocol {

    /** myid 0: the signed-in user. No answer: status 0. */
    public UserListResult request(int myid) {
        UserInfoResult info = new UserInfoProtocol().request(myid);
        UserListResult result = new UserListResult();
        result.setStatus(info.getStatus());
        if (info.getData() != null) {
            java.util.ArrayList<UserEntry> users = new java.util.ArrayList<UserEntry>();
            for (UserInfo i : info.getData()) {
                UserEntry u = new UserEntry();
                u.setUserId(i.getUserId());
                u.setNickName(i.getNickName());
                u.setAvatarUrl(i.getAvatar());
                users.add(u);
            }
            result.setUsers(users);
        }
        return result;
    }
}
