// Stand-in for the host app's DeviceInfoUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DeviceInfoUtils {
    public DeviceInfoUtils() {
    }
    public static java.lang.String getImei(android.content.Context a0) {
        return null;
    }
}
