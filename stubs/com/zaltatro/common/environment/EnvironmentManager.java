// Stand-in for the host app's EnvironmentManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class EnvironmentManager {
    public EnvironmentManager() {
    }
    /** The signed-in user's id (0: nobody). */
    public static int getUserId() {
        return UserEnvironment.getUserId();
    }
}
