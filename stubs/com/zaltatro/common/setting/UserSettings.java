// Stand-in for the host app's UserSettings: the host is not part of this module; only what the module calls.
package com.zaltatro.common.setting;

public class UserSettings {
    public UserSettings() {
    }
    private static com.zaltatro.common.setting.UserSettings sInstance;
    public static synchronized com.zaltatro.common.setting.UserSettings getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.setting.UserSettings();
        }
        return sInstance;
    }
    public int getUserGender() {
        return 0;
    }
}
