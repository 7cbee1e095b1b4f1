// Stand-in for the host app's KtvUserInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.user;

public class KtvUserInfo {
    public KtvUserInfo() {
    }
    /** The KTV module's user is the host's signed-in user. */
    public static long getUserId() {
        return com.zaltatro.common.environment.UserEnvironment.getUserId();
    }
}
