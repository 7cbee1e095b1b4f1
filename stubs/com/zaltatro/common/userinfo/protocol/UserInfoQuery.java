// Stand-in for the host app's UserInfoQuery: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.protocol;

public class UserInfoQuery {
    public UserInfoQuery() {
    }
    public static java.lang.Object query(java.lang.String a0, int a1) {
        return null;
    }
    public static java.lang.Object query(java.util.Set a0, int a1) {
        return null;
    }
}
