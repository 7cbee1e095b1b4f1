// Stand-in for the host app's UserInfoApi (a user's profile from the user centre): the host is not part of this module; only what the module calls.
// The host's user centre knows the signed-in user (from the settings); others answer status 0.
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;

public class UserInfoApi {
    /** Only the user id is known here; VIP answers "not paid". */
    public static UserInfo getUserInfo(long userId) {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        return info;
    }
    public static GuestUserInfoEntity getGuestUserInfo(long userId) {
        if (userId == 0 || userId != UserEnvironment.getUserId()) {
            return new GuestUserInfoEntity(0, null, null, 0, 0);
        }
        return new GuestUserInfoEntity(1, UserEnvironment.getNickName(), UserEnvironment.getUserImg(), 0, 0);
    }
}
