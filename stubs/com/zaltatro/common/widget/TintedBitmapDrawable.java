// Stand-in for the host app's TintedBitmapDrawable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class TintedBitmapDrawable extends android.graphics.drawable.BitmapDrawable {
    public TintedBitmapDrawable(android.content.res.Resources a0, android.graphics.Bitmap a1) {
        super(a0, a1);
    }
}
