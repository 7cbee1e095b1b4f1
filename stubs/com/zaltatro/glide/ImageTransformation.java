// Stand-in for the host app's ImageTransformation: the host is not part of this module; only what the module calls.
// The host's image transformation handed to Glide: it crops the picture to a circle.
package com.zaltatro.glide;

public class ImageTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    public ImageTransformation(android.content.Context context) {
        super(context);
    }

    @Override
    protected android.graphics.Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                                                android.graphics.Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(toTransform,
                android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        return "com.zaltatro.glide.ImageTransformation";
    }
}
