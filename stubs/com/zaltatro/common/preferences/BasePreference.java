// Stand-in for the host app's BasePreference: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class BasePreference {
    private String prefName = "BasePreference";

    public BasePreference() {
    }
    public BasePreference(java.lang.String a0) {
        prefName = a0;
    }
    public java.lang.Object putBoolean(java.lang.String a0, boolean a1) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putBoolean(a0, a1).apply(); return null;
    }
    public boolean getBoolean(java.lang.String a0, boolean a1) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getBoolean(a0, a1);
    }
    public void putString(java.lang.String a0, java.lang.String a1) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putString(a0, a1).apply();
    }
    public java.lang.String getString(java.lang.String a0, java.lang.String a1) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getString(a0, a1);
    }
}
