// Stand-in for the host app's ColorOverlayTransform: the host is not part of this module; only what the module calls.
// A Glide transformation that lays one colour (usually translucent) over the picture.
package com.zaltatro.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ColorOverlayTransform extends BitmapTransformation {
    private final int color;

    public ColorOverlayTransform() {
        super((BitmapPool) null);
        this.color = 0;
    }
    public ColorOverlayTransform(android.content.Context context, int color) {
        super(context);
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap out = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(color);
        return out;
    }

    @Override
    public String getId() {
        return "ColorOverlayTransform" + color;
    }
}
