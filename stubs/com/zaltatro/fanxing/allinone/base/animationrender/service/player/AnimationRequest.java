// Stand-in for the host app's AnimationRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.player;

public class AnimationRequest {
    public AnimationRequest() {
    }
    public com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4.MP4ConfigModel config;
    public java.lang.String dirPath;
}
