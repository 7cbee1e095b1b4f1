// Stand-in for the host app's SizedBitmapTransformation: the host is not part of this module; only what the module calls.
// A Glide transformation that center-crops the picture to the given size.
package com.zaltatro.glide;

public class SizedBitmapTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private int width;
    private int height;
    public SizedBitmapTransformation() {
        super(new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter());
    }
    public SizedBitmapTransformation(android.content.Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected android.graphics.Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                                                android.graphics.Bitmap toTransform, int outWidth, int outHeight) {
        int w = width > 0 ? width : outWidth;
        int h = height > 0 ? height : outHeight;
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(null, toTransform, w, h);
    }

    @Override
    public String getId() {
        return "com.zaltatro.glide.SizedBitmapTransformation" + width + "x" + height;
    }
}
