// Stand-in for the host app's ConfigManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class ConfigManager {
    public ConfigManager() {
    }
    private static final com.zaltatro.common.config.ConfigManager INSTANCE = new com.zaltatro.common.config.ConfigManager();

    public static com.zaltatro.common.config.ConfigManager getInstance() {
        return INSTANCE;
    }
    public static java.lang.Object a() {
        return null;
    }
    public int getInt(java.lang.Object a0, int a1) {
        return 0;
    }
    public int getInt(com.zaltatro.common.config.ConfigKey a0, int a1) {
        return 0;
    }
    public java.lang.String getString(com.zaltatro.common.config.ConfigKey a0) {
        return null;
    }
    public java.lang.String getConfig(java.lang.Object a0) {
        return null;
    }
    public int getInt(java.lang.Object a0) {
        return 0;
    }
    public java.lang.String getString(java.lang.Object a0) {
        return null;
    }
    public java.lang.String getConfig(com.zaltatro.common.config.ConfigKey a0) {
        return null;
    }
    public java.lang.String getValue(java.lang.Object a0) {
        return null;
    }
    public long getLong(com.zaltatro.common.config.ConfigKey a0, int a1) {
        return 0L;
    }
    public java.lang.String[] getStringArray(com.zaltatro.common.config.ConfigKey a0) {
        return null;
    }
    public int getFloat(com.zaltatro.common.config.ConfigKey a0) {
        return 0;
    }
    public int getIntValue(com.zaltatro.common.config.ConfigKey a0) {
        return 0;
    }
    public java.lang.Object getLong(java.lang.Object a0) {
        return null;
    }
}
