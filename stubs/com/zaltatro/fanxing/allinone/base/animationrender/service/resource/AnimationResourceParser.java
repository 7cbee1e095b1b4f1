// Stand-in for the host app's AnimationResourceParser: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.resource;

public class AnimationResourceParser {
    public AnimationResourceParser() {
    }
    public static java.lang.Object parse(java.lang.String a0) {
        return null;
    }
}
