// Stand-in for the host app's NetworkUrls: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkUrls {
    public NetworkUrls() {
    }
    public static java.lang.Object getUrl(com.zaltatro.common.config.ConfigKey a0, java.lang.String a1) {
        return null;
    }
}
