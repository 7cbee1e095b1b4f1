// Stand-in for the host app's RoundedImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends android.widget.ImageView {
    public RoundedImageView(Context context) {
        super(context);
    }
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private float[] radii = new float[4];
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii = new float[]{topLeft, topRight, bottomLeft, bottomRight};
    }
    public void setImageBitmap(Object bitmap) {
        setImageBitmap((android.graphics.Bitmap) bitmap);
    }
}
