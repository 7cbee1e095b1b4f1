// Stand-in for the host app's RoundedCornerTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds the corners of a bitmap (radii: top-left, top-right, bottom-right, bottom-left as x,y pairs). */
public class RoundedCornerTransform extends BitmapTransformation {
    /**
     * Fills a clockwise rounded-rectangle path at the source's size with the bitmap's shader. The
     * two-radius constructors repeat one x,y pair for all four corners, while the array
     * constructors keep the caller's array itself, not a copy. The default all-zero array gives
     * square corners, and getId embeds the radii so each set caches apart.
     */
    private float[] radii = new float[8];

    public RoundedCornerTransform() {
        super(new BitmapPoolAdapter());
    }
    public RoundedCornerTransform(android.content.Context context, float rx, float ry) {
        super(context);
        radii = new float[]{rx, ry, rx, ry, rx, ry, rx, ry};
    }
    public RoundedCornerTransform(android.content.Context context, float[] radii) {
        super(context);
        this.radii = radii;
    }
    public RoundedCornerTransform(android.content.Context context, int rx, int ry) {
        this(context, (float) rx, (float) ry);
    }
    public RoundedCornerTransform(android.app.Activity activity, float[] radii) {
        this((android.content.Context) activity, radii);
    }
    public RoundedCornerTransform(com.zaltatro.android.common.activity.AbsBaseActivity activity, float rx, float ry) {
        this((android.content.Context) activity, rx, ry);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap out = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radii, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        return out;
    }

    @Override
    public String getId() {
        return "RoundedCornerTransform" + java.util.Arrays.toString(radii);
    }
}
