// Stand-in for the host app's AnimationPlayerFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.factory;

public class AnimationPlayerFactory {
    public AnimationPlayerFactory() {
    }
    public java.lang.Object create(android.view.ViewGroup a0, java.lang.String a1) {
        return null;
    }
}
