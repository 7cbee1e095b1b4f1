// Stand-in for the host app's ConfigManager: the host is not part of this module; only what the module calls.
// Answers from the module's settings file (src/main/assets/kuqun_servers.properties): a key that names a URL
// gives that URL on the stand-in backend, other keys their cfg.<key> value, else the caller's default.
package com.zaltatro.common.config;

import com.zaltatro.common.network.ServerRoutes;

public class ConfigManager {
    private static final com.zaltatro.common.config.ConfigManager INSTANCE = new com.zaltatro.common.config.ConfigManager();
    public ConfigManager() {
    }
    public static com.zaltatro.common.config.ConfigManager getInstance() {
        return INSTANCE;
    }
    public static com.zaltatro.common.config.ConfigManager a() {
        return INSTANCE;
    }
    private static java.lang.String name(java.lang.Object key) {
        if (key instanceof ConfigKey) {
            return ((ConfigKey) key).getKey();
        }
        return key == null ? null : java.lang.String.valueOf(key);
    }
    /** The value of a key: its URL on the stand-in, or its plain value, or null. */
    private static java.lang.String lookup(java.lang.Object key) {
        java.lang.String n = name(key);
        if (n == null) {
            return null;
        }
        if (ServerRoutes.hasUrl(n)) {
            return ServerRoutes.url(n);
        }
        return ServerRoutes.value(n);
    }
    private static double number(java.lang.Object key, double def) {
        java.lang.String v = lookup(key);
        if (v == null) {
            return def;
        }
        try {
            return java.lang.Double.parseDouble(v);
        } catch (java.lang.NumberFormatException e) {
            return def;
        }
    }
    public java.lang.String a(java.lang.Object key) {
        return lookup(key);
    }
    public int getInt(java.lang.Object key, int def) {
        return (int) number(key, def);
    }
    public int getInt(com.zaltatro.common.config.ConfigKey key, int def) {
        return (int) number(key, def);
    }
    public java.lang.String getString(com.zaltatro.common.config.ConfigKey key) {
        return lookup(key);
    }
    public java.lang.String getConfig(java.lang.Object key) {
        return lookup(key);
    }
    public int getInt(java.lang.Object key) {
        return (int) number(key, 0);
    }
    public java.lang.String getString(java.lang.Object key) {
        return lookup(key);
    }
    public java.lang.String getConfig(com.zaltatro.common.config.ConfigKey key) {
        return lookup(key);
    }
    public java.lang.String getValue(java.lang.Object key) {
        return lookup(key);
    }
    public long getLong(com.zaltatro.common.config.ConfigKey key, int def) {
        return (long) number(key, def);
    }
    /** A comma-separated value as its parts; null if unset. */
    public java.lang.String[] getStringArray(com.zaltatro.common.config.ConfigKey key) {
        java.lang.String v = lookup(key);
        return v == null ? null : v.split(",");
    }
    public float getFloat(com.zaltatro.common.config.ConfigKey key) {
        return (float) number(key, 0);
    }
    public int getIntValue(com.zaltatro.common.config.ConfigKey key) {
        return (int) number(key, 0);
    }
    public long getLong(java.lang.Object key) {
        return (long) number(key, 0);
    }
    private static com.zaltatro.common.config.ConfigManager sInstance;
}
