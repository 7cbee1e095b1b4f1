// Stand-in for the host app's SvgaConfigLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.loader;

public class SvgaConfigLoader {
    public SvgaConfigLoader() {
    }
    public static java.lang.Object load(android.content.Context a0, java.lang.String a1) {
        return null;
    }
}
