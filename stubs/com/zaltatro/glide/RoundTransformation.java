// Stand-in for the host app's RoundTransformation: the host is not part of this module; only what the module calls.
// A Glide transformation that rounds the picture's corners (radii in px across and down).
package com.zaltatro.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the bitmap through a clamped shader into a same-size ARGB_8888 rounded rectangle with
 * radiusX and radiusY, ignoring outWidth and outHeight; the no-argument form gives radii 0, so
 * square corners.
 */
public class RoundTransformation extends BitmapTransformation {
    private final int radiusX;
    private final int radiusY;

    public RoundTransformation() {
        super((BitmapPool) null);
        radiusX = 0;
        radiusY = 0;
    }
    public RoundTransformation(com.zaltatro.android.common.activity.AbsBaseActivity activity, int radiusX, int radiusY) {
        this((android.content.Context) activity, radiusX, radiusY);
    }
    public RoundTransformation(android.content.Context context, int radiusX, int radiusY) {
        super(context);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap out = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radiusX, radiusY, paint);
        return out;
    }

    @Override
    public String getId() {
        return "RoundTransformation" + radiusX + "x" + radiusY;
    }
}
