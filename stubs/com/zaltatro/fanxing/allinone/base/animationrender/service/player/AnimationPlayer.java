// Stand-in for the host app's AnimationPlayer: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.player;

public class AnimationPlayer {
    public AnimationPlayer() {
    }
    /** Loads the player's native library; true when it is there. */
    public interface LibraryLoader {
        boolean load();
    }
    private LibraryLoader libraryLoader;
    public void setLibraryLoader(LibraryLoader loader) {
        this.libraryLoader = loader;
    }
    public java.lang.Object setCanShow(boolean a0) {
        return null;
    }
    public java.lang.Object stop() {
        return null;
    }
    public java.lang.Object release() {
        return null;
    }
    public java.lang.Object play(com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationRequest a0, int a1, java.lang.Object a2) {
        return null;
    }
}
