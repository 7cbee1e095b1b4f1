// Stand-in for the host app's ServerUrlConfig: the host is not part of this module; only what the module calls.
// The URL a config key names in the settings file, else the given URL; either pointed at the stand-in backend.
package com.zaltatro.common.network;

public class ServerUrlConfig {
    public ServerUrlConfig() {
    }
    public static java.lang.String a(com.zaltatro.common.config.ConfigKey key, java.lang.String url) {
        return ServerRoutes.urlOr(key, url);
    }
    public static java.lang.String getUrl(com.zaltatro.common.config.ConfigKey key, java.lang.String url) {
        return ServerRoutes.urlOr(key, url);
    }
    public static java.lang.String resolve(com.zaltatro.common.config.ConfigKey key, java.lang.String url) {
        return ServerRoutes.urlOr(key, url);
    }
    public static java.lang.String getServerUrl(com.zaltatro.common.config.ConfigKey key, java.lang.String url) {
        return ServerRoutes.urlOr(key, url);
    }
    public static java.lang.String resolveUrls(com.zaltatro.common.config.ConfigKey key, java.lang.String url) {
        return ServerRoutes.urlOr(key, url);
    }
}
