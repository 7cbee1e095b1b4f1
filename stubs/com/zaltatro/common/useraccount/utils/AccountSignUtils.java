// Stand-in for the host app's AccountSignUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.utils;

public class AccountSignUtils {
    public AccountSignUtils() {
    }
    public static long createKey(long a0, java.lang.String a1, int a2, java.lang.String a3) {
        return 0L;
    }
    public static int getClientVersion(android.content.Context a0) {
        return 0;
    }
}
