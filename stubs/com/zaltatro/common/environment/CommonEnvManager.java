// Stand-in for the host app's CommonEnvManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class CommonEnvManager {
    public CommonEnvManager() {
    }
    /** The signed-in user's id (UserEnvironment's). */
    public static long getUserId() {
        return com.zaltatro.common.environment.UserEnvironment.getUser().userId;
    }
    /** The signed-in user (UserEnvironment's). */
    public static com.zaltatro.common.userinfo.entity.UserData getUserData() {
        com.zaltatro.common.userinfo.entity.UserEntity user = com.zaltatro.common.environment.UserEnvironment.getUser();
        com.zaltatro.common.userinfo.entity.UserData data = new com.zaltatro.common.userinfo.entity.UserData();
        data.userId = user.userId;
        data.token = user.token;
        data.nickName = user.nickName;
        data.avatar = user.avatar;
        return data;
    }
}
