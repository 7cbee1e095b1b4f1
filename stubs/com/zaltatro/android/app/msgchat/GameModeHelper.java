// Stand-in for the host app's GameModeHelper (the room's game-mode switch): the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public class GameModeHelper {
    private boolean pkMode;

    /** Shows (true) or hides the room's PK area. */
    public void setPkMode(boolean pkMode, boolean animate) {
        this.pkMode = pkMode;
    }

    public boolean isPkMode() {
        return pkMode;
    }
}
