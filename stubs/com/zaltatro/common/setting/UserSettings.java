// Stand-in for the host app's UserSettings: the host is not part of this module; only what the module calls.
package com.zaltatro.common.setting;

public class UserSettings {
    public UserSettings() {
    }
    public static com.zaltatro.common.setting.UserSettings getInstance() {
        return null;
    }
    public int getUserGender() {
        return 0;
    }
}
