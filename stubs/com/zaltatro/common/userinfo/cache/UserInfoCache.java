// Stand-in for the host app's UserInfoCache: the host is not part of this module; only what the module calls.
// It keeps the users that the host's user queries (UserInfoQuery) found.
package com.zaltatro.common.userinfo.cache;

public class UserInfoCache {
    public UserInfoCache() {
    }
    public static com.zaltatro.common.userinfo.entity.FriendEntity getFriend(java.lang.String a0, int a1) {
        return null;
    }
    private static final java.util.Map<Long, com.zaltatro.common.userinfo.entity.FriendEntity> USERS =
            new java.util.concurrent.ConcurrentHashMap<>();
    /** The cached users among the ids given. */
    public static java.util.List getUsers(java.util.Set userIds, int a1) {
        java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> found = new java.util.ArrayList<>();
        for (Object id : userIds) {
            com.zaltatro.common.userinfo.entity.FriendEntity user = USERS.get(((Number) id).longValue());
            if (user != null) {
                found.add(user);
            }
        }
        return found;
    }
    /** A user the host's user query found. */
    public static void put(com.zaltatro.common.userinfo.entity.FriendEntity user) {
        USERS.put(user.getUserId(), user);
    }
}
