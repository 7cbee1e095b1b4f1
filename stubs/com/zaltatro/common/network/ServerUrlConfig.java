// Stand-in for the host app's ServerUrlConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class ServerUrlConfig {
    public ServerUrlConfig() {
    }
    public static java.lang.Object a(com.zaltatro.common.config.ConfigKey a0, java.lang.String a1) {
        return null;
    }
    public static java.lang.Object getUrl(com.zaltatro.common.config.ConfigKey a0, java.lang.String a1) {
        return null;
    }
    public static java.lang.Object resolve(com.zaltatro.common.config.ConfigKey a0, java.lang.String a1) {
        return null;
    }
    public static java.lang.Object getServerUrl(com.zaltatro.common.config.ConfigKey a0, java.lang.String a1) {
        return null;
    }
    public static java.lang.Object resolveUrls(com.zaltatro.common.config.ConfigKey a0, java.lang.String a1) {
        return null;
    }
}
