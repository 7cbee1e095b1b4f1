// Stand-in for the host app's AnimationUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class AnimationUtil {
    public AnimationUtil() {
    }
    public static java.lang.Object startAddAnimation(android.content.Context a0, android.view.View a1, java.lang.Object a2) {
        return null;
    }
}
