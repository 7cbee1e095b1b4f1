// Stand-in for the host app's UserConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.settings;

public class UserConfig {
    public UserConfig() {
    }
    private static com.zaltatro.common.settings.UserConfig sInstance;
    public static synchronized com.zaltatro.common.settings.UserConfig getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.settings.UserConfig();
        }
        return sInstance;
    }
    public long getUuid() {
        return 0L;
    }
    public java.lang.Object setGiftResState(int a0) {
        return null;
    }
    /** The signed-in user's id. */
    public long getUserId() {
        return com.zaltatro.common.environment.UserEnvironment.getUserId();
    }
    public java.lang.String getNickname() {
        return null;
    }
    public java.lang.String getDeviceId() {
        return "standin-device";
    }
    public java.lang.Object getCdfid() {
        return "standin-cdfid";
    }
}
