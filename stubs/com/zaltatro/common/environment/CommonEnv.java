// Stand-in for the host app's CommonEnv (the signed-in user's environment): the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class CommonEnv {
    public static long getUserId() {
        return UserEnvironment.signedInUserId();
    }
}
