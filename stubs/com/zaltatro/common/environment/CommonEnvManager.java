// Stand-in for the host app's CommonEnvManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class CommonEnvManager {
    public CommonEnvManager() {
    }
    public static boolean getUserId() {
        return false;
    }
    public static com.zaltatro.common.userinfo.entity.UserData getUserData() {
        return null;
    }
}
