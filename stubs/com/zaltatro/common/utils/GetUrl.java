// Stand-in for the host app's GetUrl: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class GetUrl {
    public GetUrl() {
    }
    public static long getAppId() {
        return 0L;
    }
}
