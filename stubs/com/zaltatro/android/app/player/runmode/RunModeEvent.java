// Stand-in for the host app's RunModeEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.runmode;

public class RunModeEvent {
    public RunModeEvent() {
    }
}
