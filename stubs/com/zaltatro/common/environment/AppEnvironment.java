// Stand-in for the host app's AppEnvironment: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class AppEnvironment {
    public AppEnvironment() {
    }
    public static int getUserId() {
        return 0;
    }
}
