// Stand-in for the host app's RunModePlayerService: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.runmode.player;

public class RunModePlayerService {
    public RunModePlayerService() {
    }
    public boolean isRunning() {
        return false;
    }
}
