// Stand-in for the host app's KuqunServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.service.remote;

public class KuqunServiceUtil {
    public KuqunServiceUtil() {
    }
    public static Object getPlaySource() {
        return null;
    }
    public static int getPlaySourceId() {
        return 0;
    }
    public static void unregisterCallback(com.zaltatro.common.service.connect.callback.ServiceConnectCallback a0) {
    }
}
