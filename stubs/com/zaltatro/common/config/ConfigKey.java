// Stand-in for the host app's ConfigKey: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class ConfigKey {
    public ConfigKey() {
    }
    public ConfigKey(java.lang.String a0) {
    }
}
