// Stand-in for the host app's ConfigKey: the host is not part of this module; only what the module calls.
// A config key is its name; ConfigManager and the network stand-in look the name up in the module's
// settings file (src/main/assets/kuqun_servers.properties).
package com.zaltatro.common.config;

public class ConfigKey {
    private final java.lang.String key;

    public ConfigKey() {
        this(null);
    }
    public ConfigKey(java.lang.String key) {
        this.key = key;
    }
    public java.lang.String getKey() {
        return key;
    }
    @Override
    public java.lang.String toString() {
        return key;
    }
    @Override
    public boolean equals(java.lang.Object o) {
        return o instanceof ConfigKey && java.util.Objects.equals(key, ((ConfigKey) o).key);
    }
    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(key);
    }
}
