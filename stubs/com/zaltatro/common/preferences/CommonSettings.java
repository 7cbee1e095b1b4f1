// Stand-in for the host app's CommonSettings: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class CommonSettings {
    private String prefName = "CommonSettings";

    public CommonSettings() {
    }
    private static com.zaltatro.common.preferences.CommonSettings sInstance;
    public static synchronized com.zaltatro.common.preferences.CommonSettings getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.preferences.CommonSettings();
        }
        return sInstance;
    }
    public boolean isOnlyWifiDownload() {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getBoolean("onlyWifiDownload", false);
    }
    public java.lang.String getUuid() {
        // the device's id, made once and kept
        java.lang.String uuid = com.zaltatro.common.preferences.HostPrefs.get(prefName).getString("uuid", null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
