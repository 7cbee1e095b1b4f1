// Stand-in for the host app's FriendCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.cache;

public class FriendCache {
    public FriendCache() {
    }
    public static com.zaltatro.common.userinfo.entity.FriendEntity getFriend(java.lang.String a0, int a1) {
        return null;
    }
}
