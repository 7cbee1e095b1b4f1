// Stand-in for the host app's ConfigKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.config;

public class ConfigKeys extends com.zaltatro.common.config.ConfigKeys {
    public ConfigKeys() {
    }
}
