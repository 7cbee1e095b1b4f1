// Stand-in for the host app's ServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.service.util;

public class ServiceUtil {
    public ServiceUtil() {
    }
    public static Object getUserBitmap() {
        return null;
    }
    public static int getUserId() {
        return 0;
    }
}
