// Stand-in for the host app's DeviceLevelHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.device;

public class DeviceLevelHelper {
    public DeviceLevelHelper() {
    }
    public static int getLevel(android.content.Context a0) {
        return 0;
    }
}
