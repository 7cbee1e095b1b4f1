// Stand-in for the host app's IpUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.core.common.network;

public class IpUtils {
    public IpUtils() {
    }
    public static java.lang.String getIpAddress(boolean a0) {
        return null;
    }
}
