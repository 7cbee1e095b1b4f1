// Stand-in for the host app's RunModePlayer: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.runmode.player;

public class RunModePlayer {
    public RunModePlayer() {
    }
    public boolean isRunMode() {
        return false;
    }
}
