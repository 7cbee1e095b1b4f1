// Stand-in for the host app's UserCenterRouter: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router;

public class UserCenterRouter {
    public UserCenterRouter() {
    }
    private static com.zaltatro.framework.router.UserCenterRouter sInstance;
    public static synchronized com.zaltatro.framework.router.UserCenterRouter getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.router.UserCenterRouter();
        }
        return sInstance;
    }
    public java.lang.Object startFragment(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
    public java.lang.Object start(java.lang.String a0, android.os.Bundle a1) {
        return null;
    }
}
