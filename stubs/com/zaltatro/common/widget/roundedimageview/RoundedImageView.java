// Stand-in for the host app's RoundedImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.roundedimageview;

public class RoundedImageView {
    public RoundedImageView() {
    }
    public java.lang.Object setCornerRadius(float a0, float a1, float a2, float a3) {
        return null;
    }
    public java.lang.Object setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
    public java.lang.Object setImageBitmap(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setImageBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
}
