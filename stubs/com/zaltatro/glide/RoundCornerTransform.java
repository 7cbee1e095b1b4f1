// Stand-in for the host app's RoundCornerTransform: the host is not part of this module; only what the module calls.
// A Glide 3 bitmap transformation that rounds the corners with the given radii (px).
package com.zaltatro.glide;

public class RoundCornerTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private final float rx;
    private final float ry;

    public RoundCornerTransform(android.content.Context context, float rx, float ry) {
        super(context);
        this.rx = rx;
        this.ry = ry;
    }
    @Override
    protected android.graphics.Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
            android.graphics.Bitmap toTransform, int outWidth, int outHeight) {
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(toTransform, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, out.getWidth(), out.getHeight()), rx, ry, paint);
        return out;
    }
    @Override
    public String getId() {
        return "RoundCornerTransform" + rx + "x" + ry;
    }
}
