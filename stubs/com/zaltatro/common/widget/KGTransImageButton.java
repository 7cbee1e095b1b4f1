// Stand-in for the host app's KGTransImageButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransImageButton {
    public KGTransImageButton() {
    }
    public java.lang.Object setScaleType(android.widget.ImageView.ScaleType a0) {
        return null;
    }
    public java.lang.Object setScaleX(float a0) {
        return null;
    }
}
