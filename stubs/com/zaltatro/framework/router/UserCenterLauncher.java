// Stand-in for the host app's UserCenterLauncher: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router;

public class UserCenterLauncher {
    public UserCenterLauncher() {
    }
    private static com.zaltatro.framework.router.UserCenterLauncher sInstance;
    public static synchronized com.zaltatro.framework.router.UserCenterLauncher getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.router.UserCenterLauncher();
        }
        return sInstance;
    }
    public java.lang.Object launch(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
}
