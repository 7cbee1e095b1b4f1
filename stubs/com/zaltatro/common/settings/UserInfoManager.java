// Stand-in for the host app's UserInfoManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.settings;

public class UserInfoManager {
    public UserInfoManager() {
    }
    private static com.zaltatro.common.settings.UserInfoManager sInstance;
    public static synchronized com.zaltatro.common.settings.UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.settings.UserInfoManager();
        }
        return sInstance;
    }
    public java.lang.String getDeviceId() {
        return null;
    }
}
