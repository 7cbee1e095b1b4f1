// Stand-in for the host app's CommonSettings: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class CommonSettings {
    public CommonSettings() {
    }
    public static com.zaltatro.common.preferences.CommonSettings getInstance() {
        return null;
    }
    public boolean isOnlyWifiDownload() {
        return false;
    }
    public java.lang.String getUuid() {
        return null;
    }
}
