// Stand-in for the host app's AnimationConfigParser: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.parser;

public class AnimationConfigParser {
    public AnimationConfigParser() {
    }
    public static java.lang.Object parse(android.content.Context a0, java.lang.String a1) {
        return null;
    }
}
