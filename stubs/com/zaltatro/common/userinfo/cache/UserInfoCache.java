// Stand-in for the host app's UserInfoCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.cache;

public class UserInfoCache {
    public UserInfoCache() {
    }
    public static com.zaltatro.common.userinfo.entity.FriendEntity getFriend(java.lang.String a0, int a1) {
        return null;
    }
    public static java.util.List getUsers(java.util.Set a0, int a1) {
        return null;
    }
}
