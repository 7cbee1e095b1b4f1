// Stand-in for the host app's KGShadowImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGShadowImageView {
    public KGShadowImageView() {
    }
    public java.lang.Object setImageBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setImageDrawable(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setIsShadow(boolean a0) {
        return null;
    }
}
