// Stand-in for the host app's AppConfigs: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.config;

public class AppConfigs {
    public AppConfigs() {
    }
    /** The city list (the same key as AppConfigKeys names). */
    public static com.zaltatro.common.config.ConfigKey KUQUN_CITY_LIST = AppConfigKeys.KUQUN_CITY_LIST;
}
