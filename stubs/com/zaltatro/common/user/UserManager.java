// Stand-in for the host app's UserManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.user;

public class UserManager {
    public UserManager() {
    }
    private static com.zaltatro.common.setting.UserManager instance;
    /** The host's one user settings store for the process. */
    public static synchronized com.zaltatro.common.setting.UserManager getInstance() {
        if (instance == null) {
            instance = new com.zaltatro.common.setting.UserManager();
        }
        return instance;
    }
    public java.lang.String getNickName() {
        return null;
    }
    public java.lang.String getNickname() {
        return null;
    }
    public int getDeviceId() {
        return 0;
    }
    /** The signed-in user's id. */
    public int getUserId() {
        return com.zaltatro.common.environment.UserEnvironment.getUserId();
    }
}
