// Stand-in for the host app's TintedBitmapDrawable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class TintedBitmapDrawable extends android.graphics.drawable.BitmapDrawable {
    public TintedBitmapDrawable(android.content.res.Resources resources, android.graphics.Bitmap bitmap) {
        super(resources, bitmap);
    }
    /** The drawable resource id tinted with color. */
    public TintedBitmapDrawable(android.content.res.Resources resources, int resId, int color) {
        super(resources, android.graphics.BitmapFactory.decodeResource(resources, resId));
        setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }
}
