// Stand-in for the host app's CommonEnvironment: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class CommonEnvironment {
    public CommonEnvironment() {
    }
    /** The signed-in user's id and token (UserEnvironment's). */
    public static com.zaltatro.common.userinfo.entity.UserTokenInfo getUserTokenInfo() {
        com.zaltatro.common.userinfo.entity.UserTokenInfo info = new com.zaltatro.common.userinfo.entity.UserTokenInfo();
        info.userId = UserEnvironment.getUserId();
        info.token = UserEnvironment.getToken();
        return info;
    }
}
