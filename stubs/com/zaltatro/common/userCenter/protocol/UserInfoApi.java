// Stand-in for the host app's UserInfoApi (a user's profile from the user centre): the host is not part of this module; only what the module calls.
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.UserInfo;

public class UserInfoApi {
    /** Only the user id is known here; VIP answers "not paid". */
    public static UserInfo getUserInfo(long userId) {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        return info;
    }
}
