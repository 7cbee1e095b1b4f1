// Stand-in for the host app's UserInfoManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.settings;

public class UserInfoManager {
    public UserInfoManager() {
    }
    public static com.zaltatro.common.settings.UserInfoManager getInstance() {
        return null;
    }
    public java.lang.String getDeviceId() {
        return null;
    }
}
