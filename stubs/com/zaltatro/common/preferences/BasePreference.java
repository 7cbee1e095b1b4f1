// Stand-in for the host app's BasePreference: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

/**
 * Reads and writes go through HostPrefs.get(prefName), named "BasePreference" unless given;
 * putBoolean always returns null.
 */
public class BasePreference {
    private String prefName = "BasePreference";

    public BasePreference() {
    }
    public BasePreference(java.lang.String prefName) {
        this.prefName = prefName;
    }
    public java.lang.Object putBoolean(java.lang.String key, boolean value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putBoolean(key, value).apply(); return null;
    }
    public boolean getBoolean(java.lang.String key, boolean defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getBoolean(key, defValue);
    }
    public void putString(java.lang.String key, java.lang.String value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putString(key, value).apply();
    }
    public java.lang.String getString(java.lang.String key, java.lang.String defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getString(key, defValue);
    }
}
