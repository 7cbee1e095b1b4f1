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
    private float[] radii = new float[8];

    public RoundedCornerTransform() {
        super(new BitmapPoolAdapter());
    }
    public RoundedCornerTransform(android.content.Context context, float a1, float a2) {
        super(context);
        radii = new float[]{a1, a2, a1, a2, a1, a2, a1, a2};
    }
    public RoundedCornerTransform(android.content.Context context, float[] radii) {
        super(context);
        this.radii = radii;
    }
    public RoundedCornerTransform(android.content.Context context, int a1, int a2) {
        this(context, (float) a1, (float) a2);
    }
    public RoundedCornerTransform(android.app.Activity activity, float[] a1) {
        this((android.content.Context) activity, a1);
    }
    public RoundedCornerTransform(com.zaltatro.android.common.activity.AbsBaseActivity activity, float a1, float a2) {
        this((android.content.Context) activity, a1, a2);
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
