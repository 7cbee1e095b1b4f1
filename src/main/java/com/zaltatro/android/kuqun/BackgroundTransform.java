package com.zaltatro.android.kuqun;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Fits a room background picture to the page: scaled to cover the target and cropped from the
 * centre, so the picture fills the screen behind the page without stretching.
 */
public class BackgroundTransform extends BitmapTransformation {

    public BackgroundTransform(Fragment fragment) {
        super(fragment.getContext());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform,
                outWidth, outHeight);
    }

    @Override
    public String getId() {
        return "kuqun.BackgroundTransform";
    }
}
