// Stand-in for the host app's RunModePlayerManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.runmode.player;

public class RunModePlayerManager {
    public RunModePlayerManager() {
    }
    public boolean isRunModeOn() {
        return false;
    }
}
