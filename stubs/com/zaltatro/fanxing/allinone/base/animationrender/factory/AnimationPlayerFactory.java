// Stand-in for the host app's AnimationPlayerFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.factory;

public class AnimationPlayerFactory {
    public AnimationPlayerFactory() {
    }
    /** A player for an animation directory that is there (the plain stand-in player); none otherwise. */
    public java.lang.Object create(android.view.ViewGroup container, java.lang.String path) {
        if (container == null || path == null || !new java.io.File(path).isDirectory()) {
            return null;
        }
        return new com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationPlayer(container);
    }
}
