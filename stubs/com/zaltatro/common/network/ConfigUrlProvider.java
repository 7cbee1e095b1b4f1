// Stand-in for the host app's ConfigUrlProvider: the host is not part of this module; only what the module calls.
// The URL a config key names in the settings file, else the given URL; either pointed at the stand-in backend.
package com.zaltatro.common.network;

public class ConfigUrlProvider {
    public ConfigUrlProvider() {
    }
    public static java.lang.String get(java.lang.Object key, java.lang.String url) {
        return ServerRoutes.urlOr((key instanceof com.zaltatro.common.config.ConfigKey ? (com.zaltatro.common.config.ConfigKey) key : new com.zaltatro.common.config.ConfigKey(String.valueOf(key))), url);
    }
}
