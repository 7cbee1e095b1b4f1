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
    /** The signed-in user's gender (0 female, 1 male, 2 not given), from the user's settings. */
    public int getUserGender() {
        return com.zaltatro.common.environment.UserEnvironment.getUserData().gender;
    }
}
