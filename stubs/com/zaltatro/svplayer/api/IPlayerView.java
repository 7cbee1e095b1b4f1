// Stand-in for the host app's IPlayerView: the host is not part of this module; only what the module calls.
package com.zaltatro.svplayer.api;

public class IPlayerView {
    public IPlayerView() {
    }

    /** Told when the player view's surface is drawn to, destroyed, available. */
    public interface ISurfaceUpdateListener {
        void onSurfaceUpdate();

        void onSurfaceDestory();

        void onSurfaceAvailable();
    }
}
