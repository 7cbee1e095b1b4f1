// Stand-in for the host app's UserManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.setting;

public class UserManager extends com.zaltatro.common.user.UserManager {
    public UserManager() {
    }
    private long lastKuqunEnterTime;

    public int getLastKuqunEnterTime() {
        return (int) lastKuqunEnterTime;
    }
    public void setLastKuqunEnterTime(long time) {
        lastKuqunEnterTime = time;
    }
    /** Extra login data sent with entering a chat: none here. */
    public int getLoginExtra() {
        return 0;
    }
}
