// Stand-in for the host app's KtvUserInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.user;

public class KtvUserInfo {
    public KtvUserInfo() {
    }
    public static long getUserId() {
        return 0L;
    }
}
