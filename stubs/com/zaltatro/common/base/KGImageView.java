// Stand-in for the host app's KGImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class KGImageView {
    public KGImageView() {
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setImageDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
}
