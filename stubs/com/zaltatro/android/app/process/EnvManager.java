// Stand-in for the host app's EnvManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.process;

public class EnvManager {
    public EnvManager() {
    }
    public static boolean isOnline() {
        return true;
    }
}
