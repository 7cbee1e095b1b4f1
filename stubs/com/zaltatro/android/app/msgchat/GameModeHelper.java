// Stand-in for the host app's GameModeHelper (the room's game-mode switch): the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public class GameModeHelper {
    /** Told when the PK mode changes (the room shows or hides its PK board). */
    public interface PkModeListener {
        void onPkModeChanged(boolean pkMode);
    }

    private boolean pkMode;
    private PkModeListener pkModeListener;

    /** Shows (true) or hides the room's PK area. */
    public void setPkMode(boolean pkMode, boolean animate) {
        this.pkMode = pkMode;
        if (pkModeListener != null) {
            pkModeListener.onPkModeChanged(pkMode);
        }
    }

    public boolean isPkMode() {
        return pkMode;
    }

    public void setPkModeListener(PkModeListener listener) {
        this.pkModeListener = listener;
    }
}
