// Stand-in for the host app's RoundedImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends android.widget.ImageView {
    public RoundedImageView(android.content.Context a0) {
        super(a0);
    }
    public RoundedImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    private float[] radii = new float[4];
    public java.lang.Object setCornerRadius(float a0, float a1, float a2, float a3) {
        return null;
    }
    public java.lang.Object setImageBitmap(java.lang.Object a0) {
        return null;
    }
    public RoundedImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
