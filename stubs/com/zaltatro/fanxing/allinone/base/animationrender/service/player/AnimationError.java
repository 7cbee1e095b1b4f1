// Stand-in for the host app's AnimationError: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.player;

public class AnimationError {
    public AnimationError() {
    }
    private int code;
    public AnimationError(int code) {
        this.code = code;
    }
    /** The player's error code (1: the resource is missing or unreadable). */
    public int getCode() {
        return code;
    }
}
