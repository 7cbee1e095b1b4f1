// Stand-in for the host app's EnvironmentInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class EnvironmentInfo {
    public EnvironmentInfo() {
    }
    public static com.zaltatro.common.userinfo.entity.UserLoginInfo getLoginInfo() {
        return null;
    }
    public static int getUserId() {
        return 0;
    }
    public static java.lang.String getToken() {
        return null;
    }
    public static boolean isLogin() {
        return false;
    }
}
