// Stand-in for the host app's UrlProvider: the host is not part of this module; only what the module calls.
// The URL a config key names in the settings file, else the given URL; either pointed at the stand-in backend.
package com.zaltatro.common.network;

public class UrlProvider {
    public UrlProvider() {
    }
    public static java.lang.String getUrl(java.lang.Object key, java.lang.String url) {
        return ServerRoutes.urlOr((key instanceof com.zaltatro.common.config.ConfigKey ? (com.zaltatro.common.config.ConfigKey) key : new com.zaltatro.common.config.ConfigKey(String.valueOf(key))), url);
    }
}
