// Stand-in for the host app's EnvironmentState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class EnvironmentState {
    public EnvironmentState() {
    }
    public static boolean isLoggedIn() {
        return UserEnvironment.isLogin();
    }
    public static boolean isOnlineMode() {
        return true;
    }
}
