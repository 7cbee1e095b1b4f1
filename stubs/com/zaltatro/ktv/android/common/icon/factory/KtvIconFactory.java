// Stand-in for the host app's KtvIconFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.icon.factory;

public class KtvIconFactory {
    public KtvIconFactory() {
    }
    public static android.graphics.drawable.Drawable getDrawable(android.content.Context a0, int a1) {
        return null;
    }
}
