// Stand-in for the host app's ImageTransform: the host is not part of this module; only what the module calls.
// A Glide transformation that center-crops the picture to the given size; build() hands it out.
package com.zaltatro.glide;

public class ImageTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private int width;
    private int height;
    public ImageTransform() {
        super(new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter());
    }
    public ImageTransform(android.content.Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }
    public java.lang.Object build(boolean a0) {
        return this;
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
        return "com.zaltatro.glide.ImageTransform" + width + "x" + height;
    }
}
