// Stand-in for the host app's TintedBitmapDrawable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class TintedBitmapDrawable extends android.graphics.drawable.BitmapDrawable {
    public TintedBitmapDrawable(android.content.res.Resources a0, android.graphics.Bitmap a1) {
        super(a0, a1);
    }
    /** The drawable resource id tinted with color. */
    public TintedBitmapDrawable(android.content.res.Resources a0, int a1, int a2) {
        super(a0, android.graphics.BitmapFactory.decodeResource(a0, a1));
        setColorFilter(a2, android.graphics.PorterDuff.Mode.SRC_IN);
    }
}
