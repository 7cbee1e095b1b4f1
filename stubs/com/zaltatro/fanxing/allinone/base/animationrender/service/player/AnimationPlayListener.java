// Stand-in for the host app's AnimationPlayListener: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.player;

public interface AnimationPlayListener {
    void onStart();
    void onError(com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationError a0);
    void onFinishing();
    void onFinish();
    void onRepeat();
}
