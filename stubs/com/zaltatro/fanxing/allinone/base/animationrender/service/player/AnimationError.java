// Stand-in for the host app's AnimationError: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.player;

public class AnimationError {
    public AnimationError() {
    }
    public java.lang.String getCode() {
        return null;
    }
}
